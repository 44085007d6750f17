package cameralistener;

/** Stand-in for the camera view library's button listener (see JCameraView). */
public interface ClickListener {
    void onClick();
}
