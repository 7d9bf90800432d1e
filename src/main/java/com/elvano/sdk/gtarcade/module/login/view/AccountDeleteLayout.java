/*
 * Builds the card shown while an account is waiting to be deleted: a title bar whose close icon is
 * swapped for a question icon, a white panel of bullet rows, a login button and an underlined
 * cancel link. The panel lists the days left when an end time is given, then two fixed notices,
 * above a thin orange strip along its bottom edge. createLayout runs inside the constructor and
 * reads mEndTime, so all views and their text are fixed once construction returns. Callers then
 * attach actions through the three listener setters.
 */
package com.elvano.sdk.gtarcade.module.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.bg.RoundCorner;
import com.elvano.sdk.gtarcade.common.util.DrawableUtils;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.TitleLayoutNew;

public class AccountDeleteLayout extends LinearLayout {

  private int mLayoutWidth;
  private Button mLoginButton;
  private TextView mCancelTextView;
  private TitleLayoutNew mTitle;
  /**
   * Days left before deletion, as decimal text, or null when not supplied; it is read only during
   * construction.
   */
  private String mEndTime;

  public AccountDeleteLayout(Context context) {
    super(context);
    mLayoutWidth = LayoutUtils.getLayoutWidth(context);
    // mEndTime is still null at this point, so the panel gets an empty row where the days would
    // go.
    addView(createLayout(context));
  }

  /**
   * endTime must be a decimal integer string. createDayTextLinerView parses it while the
   * constructor runs, and Integer.parseInt throws NumberFormatException on anything else; without
   * it (null, or the (Context) constructor) the days row stays empty.
   */
  public AccountDeleteLayout(Context context,String endTime) {
    super(context);
    // Must be assigned before createLayout runs, because createContentLayout reads it from there.
    this.mEndTime = endTime;
    // Set before createLayout because createParentLayout reads it for the card width.
    mLayoutWidth = LayoutUtils.getLayoutWidth(context);
    addView(createLayout(context));
  }


  public View createLayout(Context context) {
    mTitle = new TitleLayoutNew(context);
    mTitle.setColseLoginMsg("账号删除页面");
    mTitle.setTitleText(Tools.getString(context, "account_delete_ing"));
    mTitle.setEnableBack(false);
    mTitle.setTitleTextColor(Color.BLACK);
    mTitle.setTitleTextSize(context,16);
    mTitle.setTitleTextVisibility(true);
    // The close slot shows a question icon, but its click still goes to the listener passed to
    // setAccountCloseClickListener.
    mTitle.setCloseImageDrawable(DrawableUtils.getDrawable(context, "yz_icon_title_question"));

    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    titleParams.leftMargin = LayoutUtils.dpToPx(context, 10);
    titleParams.rightMargin = LayoutUtils.dpToPx(context, 10);

    LinearLayout linearLayout = createParentLayout(context);

    RelativeLayout layout   = createContentLayout(context);
    // The panel is fixed at 128 dp tall, with 45 dp above it and 8 dp on each side.
    LinearLayout.LayoutParams conParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutUtils.dpToPx(context,128));
    conParams.topMargin = LayoutUtils.dpToPx(context,45);
    conParams.leftMargin  = LayoutUtils.dpToPx(context,8);
    conParams.rightMargin  = LayoutUtils.dpToPx(context,8);
    mLoginButton =  createLoginButton(context);
    // The login button is 221 by 40 dp and centred; it and the cancel link each sit 23 dp below
    // the view above, and the link has 11 dp beneath it.
    LinearLayout.LayoutParams btParams = new LinearLayout.LayoutParams(LayoutUtils.dpToPx(context, 221),LayoutUtils.dpToPx(context, 40));
    btParams.topMargin = LayoutUtils.dpToPx(context, 23);
    btParams.gravity   = Gravity.CENTER;

    mCancelTextView = createCancelTextView(context);
    LinearLayout.LayoutParams carParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    carParams.topMargin  = LayoutUtils.dpToPx(context, 23);
    carParams.bottomMargin  = LayoutUtils.dpToPx(context, 11);
    carParams.gravity   = Gravity.CENTER;

    // The order of these addView calls sets the vertical order: title, panel, login button, cancel
    // link.
    linearLayout.addView(mTitle,titleParams);
    linearLayout.addView(layout,conParams);
    linearLayout.addView(mLoginButton,btParams);
    linearLayout.addView(mCancelTextView,carParams);


    return linearLayout ;
  }

  private LinearLayout createParentLayout(Context context) {
    LinearLayout linearLayout = new LinearLayout(context);


    linearLayout.setBackground(new RoundCorner(context, 0xF2EEEEEE));

    linearLayout.setOrientation(VERTICAL);

    // The width comes from LayoutUtils.getLayoutWidth, the height wraps the content, and the 20 px
    // margins are raw pixels, not dp.
    FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(mLayoutWidth,LayoutParams.WRAP_CONTENT);
    linearParams.leftMargin = 20;
    linearParams.rightMargin = 20;
    linearLayout.setLayoutParams(linearParams);
    return linearLayout;
  }

  /**
   * Each setter only hands the listener to a view built during construction; the login button and
   * the cancel link have no action until these are called.
   */
  public void setLoginButtonClickListener(OnClickListener onClickListener) {
    mLoginButton.setOnClickListener(onClickListener);
  }

  public void setCancelLoginButtonClickListener(OnClickListener onClickListener) {
    mCancelTextView.setOnClickListener(onClickListener);
  }
  public void setAccountCloseClickListener(OnClickListener onClickListener) {
    mTitle.setCloseClickListener(onClickListener);
  }

  private RelativeLayout createContentLayout(Context context) {
    RelativeLayout layout = new RelativeLayout(context);
    // Without an end time an empty LinearLayout still fills the first slot, so the two notices
    // always sit second and third in the column.
    LinearLayout dayParent = mEndTime == null ? new LinearLayout(context) : createDayTextLinerView(context);

    LinearLayout recovered = createTextLinerView(context,Tools.getString(context, "account_delete_cannot_recovered"));

    LinearLayout revoke  =  createTextLinerView(context, Tools.getString(context, "account_delete_revoke"));

    // The rows stack in a vertical column centred in the panel, with 18 dp of left margin.
    LinearLayout linearLayout = new LinearLayout(context);
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    linearLayout.addView(dayParent);
    linearLayout.addView(recovered);
    linearLayout.addView(revoke);
    RelativeLayout.LayoutParams conParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    conParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
    conParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
    conParams.leftMargin = LayoutUtils.dpToPx(context,18);

    GradientDrawable gd = new GradientDrawable();
    gd.setShape(GradientDrawable.RECTANGLE);
    // Radii come in pairs for top-left, top-right, bottom-right and bottom-left, so the strip
    // keeps square top corners and rounds only its bottom two by 5 px.
    gd.setCornerRadii(new float[] { 0, 0, 0, 0, 5, 5, 5, 5 });
    gd.setColor(0xFFF8A032);

    ImageView linView = new ImageView(context);
    linView.setBackground(gd);

    // The strip spans the full width, is 4 dp tall, and is pinned to the panel's bottom.
    RelativeLayout.LayoutParams imageLParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutUtils.dpToPx(context,4));
    imageLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);

    layout.addView(linearLayout,conParams);
    layout.addView(linView,imageLParams);
    // Rounded white background; the orange strip is drawn over its bottom edge.
    layout.setBackground(new RoundCorner(context, Color.WHITE));

    return layout;
  }
  private TextView createCancelTextView(Context context) {
    TextView cancel = new TextView(context);
    // OR-ing keeps the paint's existing flags and adds only the underline.
    cancel.getPaint().setFlags(cancel.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    cancel.setText(Tools.getString(context, "account_cancel_login"));
    cancel.setTextSize(LayoutUtils.pxToDp(context,
            LayoutUtils.spToPx(context, 14)));
    cancel.setTextColor(0xFFFFA92C);
    return cancel;
  }

  private Button createLoginButton(Context context) {
    Button button = new Button(context);
    button.setText(Tools.getString(context, "gta_login"));
    button.setTextColor(Color.WHITE);
    button.setTextSize(LayoutUtils.pxToDp(context,
            LayoutUtils.spToPx(context, 16)));
    // The background is a selector built from two rounded orange fills.
    button.setBackgroundDrawable(DrawableUtils.newSelector(new RoundCorner(
                    context, 0xFFFF9C19), new RoundCorner(context, 0xFFFCAF12)));
    return button;
  }
  private TextView createTextView(Context context, String text){
    TextView textView = new TextView(context);

    textView.setText(text);
    textView.setTextSize(LayoutUtils.pxToDp(context,
            LayoutUtils.spToPx(context, 14)));
    textView.setTextColor(0xFF5F5F5F);
    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    param.topMargin = LayoutUtils.pxToDp(context, 10);
    param.gravity = Gravity.LEFT;

    textView.setLayoutParams(param);

    return textView;
  }
  /**
   * Builds the first bullet row: a bold orange dot followed by text giving the days left, with the
   * number coloured.
   */
  private LinearLayout createDayTextLinerView(Context context) {
    LinearLayout ll = new LinearLayout(context);
    TextView pintView = new TextView(context);
    pintView.setText("·");
    pintView.setTextColor(0xFFF8A032);
    pintView.setTextSize(LayoutUtils.pxToDp(context,
            LayoutUtils.spToPx(context, 14)));
    pintView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));




    TextView textView = new TextView(context);
    textView.setTextSize(LayoutUtils.pxToDp(context,
            LayoutUtils.spToPx(context, 14)));
    textView.setTextColor(0xFF5F5F5F);

    String accountDeleteDay ;
    // Parsed as a base-10 int. Both "0" and "-2" fall below 1 and get the less-than-a-day text.
    int time = Integer.parseInt(mEndTime);
    if(time < 1) {
      accountDeleteDay = Tools.getString(context, "account_delete_less_day");
    }else {
      // The account_delete_day resource is formatted with mEndTime itself, so the number appears
      // exactly as the caller wrote it.
      accountDeleteDay =  String.format(Tools.getString(context, "account_delete_day"), mEndTime);
    }

    boolean flag = false;

    // The highlight covers the whole number.
    if (time >= 10) {
      flag = true;
    }else {
      flag = false;
    }

    // The colour starts at the first place mEndTime occurs in the final text. If the text does not
    // contain it, as may happen with the less-than-a-day text, the string is shown plain.
    if (accountDeleteDay.contains(mEndTime)) {
      int indexNum = accountDeleteDay.indexOf(mEndTime);
      ForegroundColorSpan redSpan = new ForegroundColorSpan(0xFFEF8E24);
      SpannableStringBuilder builder = new SpannableStringBuilder(accountDeleteDay);
      if (flag) {
        // For "12", time is 12, so the span runs from indexNum to indexNum+2 and covers both
        // digits.
        builder.setSpan(redSpan, indexNum, indexNum + mEndTime.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      } else {
        // For "7", time is 7 and the span covers one character starting at indexNum.
        builder.setSpan(redSpan, indexNum, indexNum + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      textView.setText(builder);
    } else {
      textView.setText(accountDeleteDay);
    }

    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    param.topMargin = LayoutUtils.dpToPx(context, 10);
    param.gravity = Gravity.LEFT;

    textView.setLayoutParams(param);

    // The dot and the text sit side by side, with only the text carrying the 10 dp top margin.
    ll.setOrientation(LinearLayout.HORIZONTAL);
    ll.addView(pintView);
    ll.addView(textView);
    return ll;
  }
  /**
   * Builds a row with the same shape as the days row, but with fixed text and no coloured span.
   */
  private LinearLayout createTextLinerView(Context context,String content) {
    LinearLayout ll = new LinearLayout(context);
    TextView pintView = new TextView(context);
    pintView.setText("·");
    pintView.setTextColor(0xFFF8A032);
    pintView.setTextSize(LayoutUtils.pxToDp(context,
            LayoutUtils.spToPx(context, 14)));
    pintView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

    TextView textView = new TextView(context);
    textView.setText(content);
    textView.setTextSize(LayoutUtils.pxToDp(context,
            LayoutUtils.spToPx(context, 14)));
    textView.setTextColor(0xFF5F5F5F);

    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    param.topMargin = LayoutUtils.dpToPx(context, 10);
    param.gravity = Gravity.LEFT;

    textView.setLayoutParams(param);

    ll.setOrientation(LinearLayout.HORIZONTAL);
    ll.addView(pintView);
    ll.addView(textView);
    return ll;
  }


}
