/*
 * Bundles data for an invitation image: a URL, a Bitmap held as qrContent, a code string and three
 * colour strings whose format is not checked here. Only the six-argument constructor exists, so
 * every field is supplied at creation, though setters can change each one afterwards.
 */
package com.milatec.app.data_transfer_object;

import android.graphics.Bitmap;

public class InvitateImgData{
    /**
     * Parameters map to fields by position, not by name: i to url, bitmap to qrContent, msg to
     * code, bgColor to textColor, invitationColor to codeColor and invitationBgColor to
     * codeBgColor.
     */
    public InvitateImgData(String i, Bitmap bitmap, String msg, String bgColor, String invitationColor, String invitationBgColor) {
        url = i;
        qrContent = bitmap;
        code = msg;
        textColor = bgColor;
        codeColor = invitationColor;
        codeBgColor = invitationBgColor;
    }

    private String url;
    private Bitmap qrContent;
    private String code;
    private String textColor;
    private String codeColor;
    private String codeBgColor;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getQrContent() {
        return qrContent;
    }

    public void setQrContent(Bitmap qrContent) {
        this.qrContent = qrContent;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getCodeColor() {
        return codeColor;
    }

    public void setCodeColor(String codeColor) {
        this.codeColor = codeColor;
    }

    public String getCodeBgColor() {
        return codeBgColor;
    }

    public void setCodeBgColor(String codeBgColor) {
        this.codeBgColor = codeBgColor;
    }
}
