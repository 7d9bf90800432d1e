/*
 * Builds a user-agreement screen from three stacked children: a title bar with close enabled and
 * back disabled, a UserAgreementCenterLayout built from the given agreement list, and a two-button
 * bar. The public methods only forward to the center layout or the button bar, so callers wire
 * checkbox and button listeners through this view after constructing it. Both checkboxes start
 * unchecked, and the buttons start with setClickable(false, true) until setOnClickable changes it.
 */
package com.elvano.sdk.gtarcade.module.login.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.elvano.sdk.gtarcade.common.bg.RoundCorner;
import com.elvano.sdk.gtarcade.common.util.DrawableUtils;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.SmallBtnLayout;
import com.elvano.sdk.gtarcade.common.view.TitleLayoutNew;
import com.elvano.sdk.gtarcade.common.view.UserAgreementCenterLayout;
import com.elvano.sdk.gtarcade.module.base.AgreementInfo;

import java.util.List;

public class UserAgreementLayout extends RelativeLayout {
	/**
	 * Public, so callers can reach the center layout directly as well as through the forwarding
	 * methods below.
	 */
	public UserAgreementCenterLayout mCenterLayout;
	private SmallBtnLayout mBtnLayout;

	public UserAgreementLayout(Context context, List<AgreementInfo> listInfo,
			boolean isUserAgreement) {
		super(context);
		init(context, listInfo, isUserAgreement);
	}

	private void init(Context context, List<AgreementInfo> listInfo,
			boolean isUserAgreement) {
		TitleLayoutNew titleLayout = new TitleLayoutNew(context);
		titleLayout.setEnableBack(false);
		titleLayout.setEnableClose(true);
		// When isUserAgreement is false, neither callback flag is set and the title bar keeps its
		// own defaults.
		if (isUserAgreement) {
			titleLayout.setIsCallBack(false);
			titleLayout.setIsUserAgreementCallback(true);
		}
		titleLayout.setColseLoginMsg("\u65e5\u97e9\u534f\u8bae\u9875");
		RelativeLayout.LayoutParams paramsTop = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				LayoutUtils.dpToPx(context, 32));
		paramsTop.addRule(ALIGN_PARENT_TOP);
		// The 8dp side margins apply only to the title bar; the center layout spans the full
		// width.
		int marginLR = LayoutUtils.dpToPx(context, 8);
		paramsTop.setMargins(marginLR, 0, marginLR, 0);

		mCenterLayout = new UserAgreementCenterLayout(context, listInfo);
		RelativeLayout.LayoutParams paramsCenter = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				LayoutUtils.dpToPx(context, 211));
		// The center layout has no position rule, so it sits at the parent's top; this 32dp top
		// margin equals the title height and places it just below the title bar.
		paramsCenter.topMargin = LayoutUtils.dpToPx(context, 32);
		// The bottom margin keeps room between the fixed 211dp content area and the button bar
		// aligned to the parent's bottom.
		paramsCenter.bottomMargin = LayoutUtils.dpToPx(context, 50);

		mBtnLayout = new SmallBtnLayout(context);
		mBtnLayout.setVisible(true, true);
		// Both selectors use the same drawable in their first two slots and null in the third;
		// they differ only in their last drawable.
		mBtnLayout.setButtonBackground(
				DrawableUtils.newSelector(new RoundCorner(context, 0xFFFFA72B),
						new RoundCorner(context, 0xFFFFA72B), null,
						new RoundCorner(context, 0xFF9B9B9B)),
				DrawableUtils.newSelector(new RoundCorner(context, 0xFFFFA72B),
						new RoundCorner(context, 0xFFFFA72B), null,
						new RoundCorner(context, 0xFFFFA72B)));
		mBtnLayout.setClickable(false, true);
		mBtnLayout.setLeftText(Tools.getString(context, "refuse"));
		mBtnLayout.setRightText(Tools.getString(context,
				"completely_agree_start"));
		RelativeLayout.LayoutParams paramsBottom = new RelativeLayout.LayoutParams(
				LayoutUtils.dpToPx(context, 270),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsBottom.addRule(ALIGN_PARENT_BOTTOM);
		paramsBottom.addRule(CENTER_HORIZONTAL);
		paramsBottom.topMargin = LayoutUtils.dpToPx(context, 12);
		paramsBottom.bottomMargin = LayoutUtils.dpToPx(context, 16);

		// The center layout is added last, so where it overlaps the title or buttons it is drawn
		// on top of them.
		addView(titleLayout, paramsTop);
		addView(mBtnLayout, paramsBottom);
		addView(mCenterLayout, paramsCenter);

		// The 8dp top padding shifts all three children down, on top of the margins set above.
		setPadding(0, LayoutUtils.dpToPx(context, 8), 0, 0);
		setBackgroundColor(0xFFF5F5F5);

		// Both agreement boxes start unchecked whatever the center layout's own defaults are.
		mCenterLayout.setOneChecked(false);
		mCenterLayout.setTwoChecked(false);

	}

	public void setCheckBoxsClauseVisible(boolean isVisible) {
		mCenterLayout.setCheckBoxsClauseVisible(isVisible);
	}

	public void setOneOnBoxChangeListener(
			CompoundButton.OnCheckedChangeListener listener) {
		mCenterLayout.setOneOnBoxChangeListener(listener);
	}

	public boolean isOneChecked() {
		return mCenterLayout.isOneChecked();
	}

	public void setOneChecked(boolean isChecked) {
		mCenterLayout.setOneChecked(isChecked);
	}

	public void setTwoOnBoxChangeListener(
			CompoundButton.OnCheckedChangeListener listener) {

		mCenterLayout.setTwoOnBoxChangeListener(listener);
	}

	public boolean isTwoChecked() {
		return mCenterLayout.isTwoChecked();
	}

	public void setTwoChecked(boolean isChecked) {
		mCenterLayout.setTwoChecked(isChecked);
	}

	public void setOnLeftButtonListener(View.OnClickListener listener) {
		mBtnLayout.setLeftButtonListener(listener);
	}

	public void setOnRightButtonListener(View.OnClickListener listener) {
		mBtnLayout.setRightButtonListener(listener);
	}

	/**
	 * Overrides the initial setClickable(false, true) from init; the arguments go straight to the
	 * button bar.
	 */
	public void setOnClickable(boolean isLeftClick, boolean isRightClick) {
		mBtnLayout.setClickable(isLeftClick, isRightClick);
	}

}
