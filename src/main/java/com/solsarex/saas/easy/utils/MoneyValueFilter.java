package com.solsarex.saas.easy.utils;

import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * Input filter for an amount: digits and one decimal point, at most {@link #setDigits(int)}
 * decimals (default 2); a point typed first becomes "0.".
 */
public class MoneyValueFilter extends DigitsKeyListener {

    private int digits = 2;

    public MoneyValueFilter() {
        this(false);
    }

    /** sign: whether a leading "-" is allowed. */
    protected MoneyValueFilter(boolean sign) {
        super(sign, true);
    }

    public MoneyValueFilter setDigits(int digits) {
        this.digits = digits;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);
        CharSequence accepted = out != null ? out : source.subSequence(start, end);
        if (accepted.length() == 0) return out;
        String before = dest.subSequence(0, dstart).toString();
        if (accepted.toString().equals(".") && (before.isEmpty() || before.equals("-"))) {
            return "0.";
        }
        String result = before + accepted + dest.subSequence(dend, dest.length());
        int point = result.indexOf('.');
        if (point >= 0 && result.length() - point - 1 > digits) {
            return "";
        }
        return out;
    }
}
