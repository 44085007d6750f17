package app.im;

/** Row deletion in the swipe lists. */
public final class DeleteSupport {

    public interface DeleteCallback {
        void onDelete(int position);
    }
}
