package com.veldania.priritor.im.module;

/** An expression pack of the emoji panel. */
public class ExpressionTab {
    /** The pack's folder under files/priritor/gif/<user id>/. */
    private String fileName;

    public ExpressionTab(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
