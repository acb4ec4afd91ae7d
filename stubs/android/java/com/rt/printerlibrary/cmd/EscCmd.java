// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, a vendor AAR): not served.
package com.rt.printerlibrary.cmd;

import com.rt.printerlibrary.enumerate.ESCFontTypeEnum;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/** Builds ESC/POS bytes: the pieces are made by the get*Cmd methods and collected with append. */
public class EscCmd {
    private final ByteArrayOutputStream cmds = new ByteArrayOutputStream();
    private String charsetName = "UTF-8";

    public void append(byte[] bytes) {
        cmds.write(bytes, 0, bytes.length);
    }

    /** Everything appended so far. */
    public byte[] getAppendCmds() {
        return cmds.toByteArray();
    }

    public void setChartsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    /** ESC @: resets the printer. */
    public byte[] getHeaderCmd() {
        return new byte[]{0x1B, 0x40};
    }

    /** CR LF. */
    public byte[] getLfcrCmd() {
        return new byte[]{0x0D, 0x0A};
    }

    /** GS V 0: full cut. */
    public byte[] getAllCutCmd() {
        return new byte[]{0x1D, 0x56, 0x00};
    }

    /** ESC a n: alignment. */
    public byte[] getCommonSettingCmd(CommonSetting setting) {
        return new byte[]{0x1B, 0x61, (byte) setting.getAlign()};
    }

    /** Alignment, font, bold and size (ESC a, ESC M, ESC E, GS !) then the text in the charset. */
    public byte[] getTextCmd(TextSetting setting, String text) throws UnsupportedEncodingException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int size = (setting.isDoubleWidth() == SettingEnum.Enable ? 0x10 : 0) | (setting.isDoubleHeight() == SettingEnum.Enable ? 0x01 : 0);
        byte[] head = {0x1B, 0x61, (byte) setting.getAlign(),
                0x1B, 0x4D, (byte) (setting.getEscFontType() == ESCFontTypeEnum.FONT_B_9x24 ? 1 : 0),
                0x1B, 0x45, (byte) (setting.isBold() == SettingEnum.Enable ? 1 : 0),
                0x1D, 0x21, (byte) size};
        out.write(head, 0, head.length);
        byte[] body = String.valueOf(text).getBytes(charsetName);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }
}
