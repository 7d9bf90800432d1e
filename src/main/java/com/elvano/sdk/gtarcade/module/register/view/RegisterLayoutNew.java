/*
 * Builds the registration form in code as one vertical column and hands its input back through
 * listeners the owner installs. The constructor adds every view at once. The "already registered"
 * hint, the account mark and the captcha field start hidden, and setAccountErrorView,
 * setAccountErrorLeftView and showCaptcha reveal them later. When register is pressed, the
 * listener from setOnRegisterListener receives the four values as they are at that moment,
 * including the captcha key stored by the latest showCaptcha call.
 */
package com.elvano.sdk.gtarcade.module.register.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.bg.RoundCorner;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.TitleLayoutNew;

/**
 * The GTA account registration form: account (with its "already registered" hint, whose login
 * link has id 8193), password, captcha (shown on request), the terms link, the register button
 * and the login button (id 4097).
 */
public class RegisterLayoutNew extends LinearLayout {

    /**
     * Receives the field contents when register is pressed; captcha is "" and captchaKey is null
     * if showCaptcha was never called.
     */
    public interface onRegisterListener {
        void onClick(String account, String password, String captcha, String captchaKey);
    }

    /**
     * A 4dp strip left of the account field that switches only between INVISIBLE and VISIBLE,
     * never GONE, so it keeps its width and the account field does not shift when the mark
     * appears.
     */
    private final View mAccountMark;
    private final EditText mAccount;
    private final LinearLayout mAccountError;
    private final TextView mAccountErrorText;
    private final TextView mAccountErrorLogin;
    private final EditText mPassword;
    private final EditText mCaptcha;
    private final TextView mProtocol;
    private final Button mRegister;
    private final Button mLogin;
    /**
     * Null until showCaptcha; it is read when register is clicked, not when the listener is set.
     */
    private String mCaptchaKey;

    public RegisterLayoutNew(SdkActivity context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF5F5F5);
        // The 12dp padding goes on the left, right and bottom only, so the title bar sits flush
        // against the top.
        int pad = LayoutUtils.dpToPx(context, 12);
        setPadding(pad, 0, pad, pad);

        TitleLayoutNew title = new TitleLayoutNew(context);
        title.setTitleText(Tools.getString(context, "gta_register"));
        title.setTitleTextVisibility(true);
        title.setColseLoginMsg("Gta账号注册页");
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutUtils.dpToPx(context, 36)));

        LinearLayout accountRow = new LinearLayout(context);
        mAccountMark = new View(context);
        mAccountMark.setVisibility(INVISIBLE);
        accountRow.addView(mAccountMark, new LayoutParams(LayoutUtils.dpToPx(context, 4), LayoutParams.MATCH_PARENT));
        mAccount = input(context, "gta_account", InputType.TYPE_CLASS_TEXT);
        // Zero width with weight 1 lets the account field take all of the row that the 4dp mark
        // leaves.
        accountRow.addView(mAccount, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(accountRow);

        mAccountError = new LinearLayout(context);
        mAccountError.setVisibility(GONE);
        mAccountErrorText = new TextView(context);
        mAccountErrorText.setText(Tools.getString(context, "gta_account_exist"));
        mAccountError.addView(mAccountErrorText);
        mAccountErrorLogin = link(context, "gta_login");
        mAccountErrorLogin.setId(8193);
        mAccountError.addView(mAccountErrorLogin);
        addView(mAccountError);

        // Combining the text class with the password variation masks what is typed.
        mPassword = input(context, "gta_password", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(mPassword);
        mCaptcha = input(context, "gta_captcha", InputType.TYPE_CLASS_TEXT);
        // While GONE the captcha field takes no space in the column; showCaptcha is the only thing
        // here that reveals it.
        mCaptcha.setVisibility(GONE);
        addView(mCaptcha);
        mProtocol = link(context, "gta_user_protocol");
        addView(mProtocol);

        mRegister = new Button(context);
        mRegister.setText(Tools.getString(context, "gta_register"));
        mRegister.setTextColor(Color.WHITE);
        mRegister.setBackground(new RoundCorner(context, 0xFFFFA72B));
        addView(mRegister, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutUtils.dpToPx(context, 40)));
        mLogin = new Button(context);
        mLogin.setId(4097);
        mLogin.setText(Tools.getString(context, "gta_login"));
        // Same accent colour as the register button's background and the links, on a transparent
        // background, so it reads as a text button.
        mLogin.setTextColor(0xFFFFA72B);
        mLogin.setBackgroundColor(Color.TRANSPARENT);
        addView(mLogin);
    }

    private EditText input(Context context, String hint, int inputType) {
        EditText input = new EditText(context);
        input.setHint(Tools.getString(context, hint));
        input.setInputType(inputType);
        // Each field is limited to one line, so Enter adds no line break to the account, password
        // or captcha.
        input.setSingleLine();
        return input;
    }

    private TextView link(Context context, String text) {
        TextView link = new TextView(context);
        link.setText(Tools.getString(context, text));
        link.setTextColor(0xFFFFA72B);
        // OR-ing the underline flag keeps every paint flag the TextView already has.
        link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        link.setPadding(LayoutUtils.dpToPx(context, 6), 0, 0, 0);
        return link;
    }

    public void setOnProtocalListener(OnClickListener listener) {
        mProtocol.setOnClickListener(listener);
    }

    public void setOnRegisterListener(final onRegisterListener listener) {
        // The lambda reads the fields and mCaptchaKey on every click, so later edits and a later
        // showCaptcha are picked up; calling this method again replaces the earlier listener.
        mRegister.setOnClickListener(v -> listener.onClick(mAccount.getText().toString(),
                mPassword.getText().toString(), mCaptcha.getText().toString(), mCaptchaKey));
    }

    public void setOnLoginListener(OnClickListener listener) {
        mLogin.setOnClickListener(listener);
    }

    public void setAccountErrorClickListener(OnClickListener listener) {
        mAccountErrorLogin.setOnClickListener(listener);
    }

    /** Shows or hides the "already registered" hint, in that colour. */
    public void setAccountErrorView(Context context, boolean visible, int color) {
        mAccountError.setVisibility(visible ? VISIBLE : GONE);
        // The colour is applied even when the hint is being hidden.
        mAccountErrorText.setTextColor(color);
    }

    /** Marks the account field, in that colour. */
    public void setAccountErrorLeftView(Context context, boolean visible, int color) {
        mAccountMark.setVisibility(visible ? VISIBLE : INVISIBLE);
        mAccountMark.setBackgroundColor(color);
    }

    public void showCaptcha(String captchaKey) {
        // The key is stored before the field is shown, so the next register click sends both; a
        // second call replaces the key but leaves whatever was typed in the field.
        mCaptchaKey = captchaKey;
        mCaptcha.setVisibility(VISIBLE);
    }
}
