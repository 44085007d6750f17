/*
 * Robolectric checks of group 7's member grids: all members, silenced members and managers. It
 * also checks the member search and adding friends as members. Each grid ends with two unnamed
 * tiles, and tapping a tile opens the matching add or remove screen. Tests also change data
 * through the service while a grid is open and wait until the grid reflects it.
 */
package com.veldania.priritor.im.ac;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.veldania.priritor.R;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The five-column member grids of group 7, the member search and adding friends to the group. */
public class GroupGridsTest extends ImGroupTest {

    /**
     * A cast helper, so each test can find a grid by id on any screen.
     */
    private static RecyclerView grid(Activity screen, int id) {
        return (RecyclerView) screen.findViewById(id);
    }

    @Test
    public void theMembersGridShowsEveryoneWithTheOwnersAddAndRemoveTiles() throws Exception {
        IMNewGroupMembersActivity.invoke(host, 7);
        IMNewGroupMembersActivity screen = started(host, IMNewGroupMembersActivity.class);
        RecyclerView grid = grid(screen, R.id.lv_new_list);
        assertEquals("群成员(4)", text(screen.getWindow().getDecorView(), R.id.title_group_name));
        // Four members, then the owner's two tiles with empty names: row 4 opens adding (as the
        // add test shows) and row 5 opens removal.
        assertEquals(Arrays.asList("Tester", "Bo", "Cy", "Di", "", ""), texts(grid, R.id.username_tv1));
        await(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri("drawable://" + R.drawable.im_group_member_add,
                ImageLoader.getInstance().getMemoryCache()).isEmpty());

        row(grid, 5).performClick();
        started(screen, IMDeleteMemberActivity.class);
        row(grid, 1).performClick();
        assertEquals("Bo", text(started(screen, IMMemberInfoActivity.class).getWindow().getDecorView(), R.id.tv_member_name));
        screen.findViewById(R.id.search_edit).performClick();
        started(screen, IMSearchGroupMembersActivity.class);

        // After member 2 leaves, there are three members plus the two tiles, so 5 items and
        // "群成员(3)".
        service.groupMembersOperation(3, "7", Arrays.asList(2L));
        await(() -> grid.getAdapter().getItemCount() == 5);
        assertEquals("群成员(3)", text(screen.getWindow().getDecorView(), R.id.title_group_name));
    }

    @Test
    public void theAddTileInvitesPickedFriendsIntoTheGroup() throws Exception {
        // Makes Bo (2) and Eve (20) friends of the user; Bo is already a member of group 7.
        service.handleFriendRequest(2, 2, "Bo", "", "");
        service.handleFriendRequest(2, 20, "Eve", "", "");
        IMNewGroupMembersActivity.invoke(host, 7);
        IMNewGroupMembersActivity grid = started(host, IMNewGroupMembersActivity.class);
        row(grid(grid, R.id.lv_new_list), 4).performClick();
        Intent add = shadowOf(grid).peekNextStartedActivityForResult().intent;
        // The invite screen gets the current member count, 4, and a maxCount of 9.
        assertEquals(4, add.getIntExtra("count", 0));
        assertEquals(9, add.getIntExtra("maxCount", 0));
        AddGroupMemberActivity screen = started(grid, AddGroupMemberActivity.class);
        RecyclerView friends = grid(screen, R.id.rv_no_talk);
        assertEquals(Arrays.asList("Bo", "Eve"), texts(friends, R.id.tv_item_add_group_name));
        // Bo is shown with the gray checked icon because he is already in the group.
        assertEquals(R.drawable.im_add_group_check_true_gray, icon(row(friends, 0), R.id.iv_item_add_group_checked));
        assertEquals("取消", text(screen.getWindow().getDecorView(), R.id.tv_group_back));
        row(friends, 1).performClick();
        assertTrue(screen.findViewById(R.id.title_group_save).isShown());
        // Picking Eve shows the save button, and its label counts one pick.
        assertEquals("完成(1)", text(screen.getWindow().getDecorView(), R.id.title_group_save));
        screen.findViewById(R.id.title_group_save).performClick();
        await(screen::isFinishing);
        // Saving finishes the screen, and Eve is then stored as member 20 of group 7.
        assertEquals("Eve", service.getGroupMember(7, 20).getNick_name());
    }

    @Test
    public void searchFindsOtherMembersByTheirNameAndOpensTheirProfile() {
        IMSearchGroupMembersActivity.invoke(host, 7);
        IMSearchGroupMembersActivity screen = started(host, IMSearchGroupMembersActivity.class);
        RecyclerView results = grid(screen, R.id.rv_search);
        EditText search = (EditText) screen.findViewById(R.id.search_edit);
        search.setText("e");
        // "e" finds nobody even though "Tester" contains it, so the user's own entry is left out
        // of the search.
        assertEquals(0, results.getAdapter().getItemCount());
        search.setText("i");
        assertEquals(Arrays.asList("Di"), texts(results, R.id.tv_member_name));
        row(results, 0).performClick();
        assertEquals("Di", text(started(screen, IMMemberInfoActivity.class).getWindow().getDecorView(), R.id.tv_member_name));
        screen.findViewById(R.id.tv_cancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSilencedGridListsSilencedMembersAndFollowsChanges() throws Exception {
        IMGroupEstoppelListActivity.invoke(host, 7);
        IMGroupEstoppelListActivity screen = started(host, IMGroupEstoppelListActivity.class);
        RecyclerView grid = grid(screen, R.id.rv_estoppel_list);
        // Di is the only silenced member, followed by the add tile (row 1) and the remove tile
        // (row 2).
        assertEquals(Arrays.asList("Di", "", ""), texts(grid, R.id.username_tv1));
        row(grid, 1).performClick();
        started(screen, IMAddNoTalkActivity.class);
        row(grid, 2).performClick();
        started(screen, IMDeleteNoTalkActivity.class);
        row(grid, 0).performClick();
        started(screen, IMMemberInfoActivity.class);

        // Silencing member 2 adds Bo, and the grid grows to 4 items with Bo listed before Di.
        service.setMembersSilenced(7, Arrays.asList(2L), true);
        await(() -> grid.getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList("Bo", "Di", "", ""), texts(grid, R.id.username_tv1));
    }

    @Test
    public void theManagersGridListsManagersAndFollowsChanges() throws Exception {
        IMGroupManagerListActivity.invoke(host, 7);
        IMGroupManagerListActivity screen = started(host, IMGroupManagerListActivity.class);
        assertTrue(text(screen.getWindow().getDecorView(), R.id.tv_group_manager_describe).startsWith("群管理员可以拥有以下能力"));
        RecyclerView grid = grid(screen, R.id.rv_im_group_manager_list);
        assertEquals(Arrays.asList("Cy", "", ""), texts(grid, R.id.username_tv1));
        row(grid, 1).performClick();
        started(screen, IMAddGroupManagerActivity.class);
        row(grid, 2).performClick();
        started(screen, IMDeleteGroupManagerActivity.class);

        // Making member 2 a manager adds Bo before Cy, and the grid grows to 4 items.
        service.updateGroupManagers(0, 7, Arrays.asList(2L));
        await(() -> grid.getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList("Bo", "Cy", "", ""), texts(grid, R.id.username_tv1));
        row(grid, 0).performClick();
        assertNotNull(started(screen, IMMemberInfoActivity.class));
    }
}
