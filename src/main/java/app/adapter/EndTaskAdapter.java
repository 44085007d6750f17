/*
 * Lists finished tasks, each with an icon loaded from a URL, a detail line, an address and, for
 * status 6 only, an ended label followed by a relative time. getView parses each task's time text
 * into a Date and passes it to formatRelativeTime. That method compares the time with the current
 * clock and picks "just now", a clock time, yesterday, the day before, a weekday name or a full
 * date, using formatDate for the pattern output. The task list is the one given to the
 * constructor, held by reference.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veldania.priritor.R;
import com.veldania.priritor.module.EndTaskBean.EndTaskInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public final class EndTaskAdapter extends BaseAdapter {
    /**
     * Held exactly as passed in, with no copy, so outside changes to the list show at the next
     * getView.
     */
    List<EndTaskInfo> tasks;
    private Context context;

    public EndTaskAdapter(Context context, List<EndTaskInfo> endTaskList) {
        this.context = context;
        this.tasks = endTaskList;
    }

    /**
     * viewholder类
     */
    static final class EndTaskHolder {
        SimpleDraweeView iconView;
        TextView detailView;
        TextView timeView;
        TextView addressView;
    }

    @Override
    public final int getCount() {
        return tasks.size();
    }

    @Override
    public final Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        EndTaskHolder vholder;
        if (convertView == null) {
            // The row is inflated with no parent, and its holder is kept in the tag so recycled
            // rows skip the findViewById lookups.
            convertView = View
                    .inflate(context, R.layout.item_end_task_detail, null);
            vholder = new EndTaskHolder();
            vholder.iconView = (SimpleDraweeView) convertView
                    .findViewById(R.id.sdv_endtask_detail_icon);
            vholder.detailView = (TextView) convertView
                    .findViewById(R.id.tv_end_task_detail);
            vholder.timeView = (TextView) convertView
                    .findViewById(R.id.tv_end_task_time);
            vholder.addressView = (TextView) convertView
                    .findViewById(R.id.tv_end_task_address);
            convertView.setTag(vholder);
        } else {
            vholder = (EndTaskHolder) convertView.getTag();
        }
        EndTaskInfo task = tasks.get(position);
        // The URL is turned into a Uri so that the SimpleDraweeView can load the icon itself.
        vholder.iconView.setImageURI(android.net.Uri.parse(task.getIconUrl()));
        vholder.detailView.setText(task.getDetail());
        // Clearing the time first means a recycled row never shows the previous task's time when
        // this task is not status 6 or its time fails to parse.
        vholder.timeView.setText("");
        try {
            String taskTime = task.getTime();
            // The task time must match yyyy-MM-dd HH:mm:ss in the device time zone. Text that does
            // not parse is logged, and the time text stays blank.
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date date = formatter.parse(taskTime);
            long time = date.getTime();
            // Only status 6 gets the 已结束 label followed by the relative time. Other statuses leave
            // the time text blank.
            if (task.getStatus() == 6) {
                vholder.timeView.setText("已结束     "
                        + formatRelativeTime(new Date(time), false));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        vholder.addressView.setText(task.getAddress());
        return convertView;
    }

    /**
     * This is a static field, shared by all instances and calls. formatRelativeTime writes its
     * chosen text here and then returns it.
     */
    private static String result;

    /**
     * 将时间转换为相对当前时间的描述
     *
     * @param srcDate 时间
     * @param hasTimeExt 是否附加时间（未使用）
     * @return 时间描述
     */
    private static String formatRelativeTime(Date srcDate,
                                             boolean hasTimeExt) {
        try {
            // 当前日期日历类
            GregorianCalendar gcCurrent = new GregorianCalendar();
            gcCurrent.setTime(new Date()); // 设置成当前时间
            int intcurrentYear = gcCurrent.get(Calendar.YEAR);
            int intcurrentMonth = gcCurrent.get(Calendar.MONTH) + 1;
            int intcurrentDay = gcCurrent.get(Calendar.DAY_OF_MONTH);

            // 目标日期日历类
            GregorianCalendar gcSrc = new GregorianCalendar();
            gcSrc.setTime(srcDate); // 设置成传入的时间
            int intsrcYear = gcSrc.get(Calendar.YEAR);
            int intsrcMonth = gcSrc.get(Calendar.MONTH) + 1;
            int intsrcDay = gcSrc.get(Calendar.DAY_OF_MONTH);

            String timeExtraStr = "";
            // A source in a different year goes straight to the full-date branch, so the checks
            // below only need to compare month and day.
            if (intcurrentYear == intsrcYear) { // 同年
                // 计算两个日期之间的差
                long currentTimestamp = gcCurrent.getTimeInMillis();
                long srcTimestamp = gcSrc.getTimeInMillis();
                long delta = currentTimestamp - srcTimestamp;

                if ((intcurrentMonth == intsrcMonth)
                        && (intcurrentDay == intsrcDay)) { // [1]同年同月同日
                    // A delta under 60000 ms gives 刚刚. A source time later on the same day has a
                    // negative delta and also lands here. Otherwise a source at 14:07 gives the
                    // text 14:07.
                    if (delta < 1000 * 60) {
                        // 不足1分钟时，显示"刚刚"
                        result = "刚刚";
                    } else {
                        result = formatDate(srcDate, "HH:mm");
                    }
                } else {
                    // 同年非同月和日的情况
                    // 昨天和前天的判断
                    GregorianCalendar yesterdayDate = new GregorianCalendar();
                    yesterdayDate.add(Calendar.DATE, -1);// 当前日期的“昨天”
                    GregorianCalendar beforeYesterdayDate = new GregorianCalendar();
                    beforeYesterdayDate.add(Calendar.DATE, -2);// 当前日期的“前天”

                    if ((intsrcMonth == (yesterdayDate
                            .get(Calendar.MONTH) + 1))
                            && (intsrcDay == yesterdayDate
                            .get(Calendar.DAY_OF_MONTH))) { // [2]是否昨天
                        // 昨天(不显示具体昨天的时间)
                        result = "昨天" + timeExtraStr;
                    } else if ((intsrcMonth == (beforeYesterdayDate
                            .get(Calendar.MONTH) + 1))
                            && (intsrcDay == beforeYesterdayDate
                            .get(Calendar.DAY_OF_MONTH))) { // [3]或者前天
                        // 前天(不显示具体前天的具体时间)
                        result = "前天" + timeExtraStr;
                    } else {
                        // The delta is cut down to whole hours, and 168 hours is seven days. A
                        // source four days earlier gives 96, which is under 168, so its weekday
                        // name is shown.
                        if ((delta / 1000 / 60 / 60) < 168) { // [4]在7天内
                            // 日期转星期,以星期日~星期六格式展示
                            String[] weekDays = {"星期日", "星期一",
                                    "星期二", "星期三", "星期四", "星期五",
                                    "星期六"};
                            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting
                            // 1 indexes the array starting at 星期日.
                            int w = gcSrc.get(Calendar.DAY_OF_WEEK) - 1;

                            result = weekDays[w] + timeExtraStr;
                        } else {
                            // 其它日期，以"年/月/日"格式展示
                            result = formatDate(srcDate, "yyyy/M/d") + timeExtraStr;
                        }
                    }
                }
            } else { // 非同年(显示完整的年月日)
                result = formatDate(srcDate, "yyyy/M/d") + timeExtraStr;
            }
        } catch (Exception exception) {
            new StringBuilder("【DEBUG-getTimeStringAutoShort】计算出错：")
                    .append(exception.getMessage()).append(" 【NO】");
        }

        return result;
    }

    /**
     * 将时间类型转化为字符串
     */
    private static String formatDate(Date dt, String strFormat) {
        // Returns an empty string if creating the formatter or formatting throws, because the
        // catch swallows the error.
        String strDate = "";
        try {
            // A new formatter is built for each call and set to the default time zone, so the
            // output follows the device's local clock.
            SimpleDateFormat formatter = new SimpleDateFormat(strFormat);
            formatter.setTimeZone(TimeZone.getDefault());
            strDate = formatter.format(dt);
        } catch (Exception e) {
        }
        return strDate;
    }
}
