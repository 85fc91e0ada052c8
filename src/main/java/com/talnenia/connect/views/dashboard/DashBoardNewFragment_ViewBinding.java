/*
 * Finds each bound view of DashBoardNewFragment by id in the given root and assigns it to the
 * field of the same name, then sets every one back to null on unbind. The views cover the
 * content-folder and video lists with their headers and containers, live classes, events, the cart
 * icon, the collapsing app bar and five upcoming quiz cards. Each card has a name, duration and
 * start text. The rest are the topic accuracy name, bar and percent, and the streak card. unbind
 * may be called only once per binding.
 */
package com.talnenia.connect.views.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.connect.R;

/**
 * The view binding that ButterKnife.bind looks up for DashBoardNewFragment: its lists, headers,
 * upcoming quiz cards, topic accuracy and app bar.
 */
public final class DashBoardNewFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the fragment. It is set to null on unbind to mark the binding as
   * cleared.
   */
  private DashBoardNewFragment target;

  public DashBoardNewFragment_ViewBinding(DashBoardNewFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or the view has another type. A
    // layout without one of these views therefore fails here, not at first use.
    target.rvFolder = Utils.findRequiredViewAsType(source, R.id.rvFolder, "field 'rvFolder'", RecyclerView.class);
    target.rvVideos = Utils.findRequiredViewAsType(source, R.id.rvVideos, "field 'rvVideos'", RecyclerView.class);
    target.tvContentHeader = Utils.findRequiredViewAsType(source, R.id.tvContentHeader, "field 'tvContentHeader'", TextView.class);
    target.tvVideoHeader = Utils.findRequiredViewAsType(source, R.id.tvVideoHeader, "field 'tvVideoHeader'", TextView.class);
    target.rvLiveClasses = Utils.findRequiredViewAsType(source, R.id.rvLiveClasses, "field 'rvLiveClasses'", RecyclerView.class);
    target.tvLiveClasses = Utils.findRequiredViewAsType(source, R.id.tvLiveClasses, "field 'tvLiveClasses'", TextView.class);
    target.tvMyEvents = Utils.findRequiredViewAsType(source, R.id.tvMyEvents, "field 'tvMyEvents'", TextView.class);
    target.rvEvents = Utils.findRequiredViewAsType(source, R.id.rvEvents, "field 'rvEvents'", RecyclerView.class);
    target.imgCart = Utils.findRequiredViewAsType(source, R.id.imgCart, "field 'imgCart'", ImageView.class);
    target.collapseBar = Utils.findRequiredViewAsType(source, R.id.collapseBar, "field 'collapseBar'", CollapsingToolbarLayout.class);
    target.llShowContent = Utils.findRequiredViewAsType(source, R.id.llShowContent, "field 'llShowContent'", LinearLayout.class);
    target.llShowVideo = Utils.findRequiredViewAsType(source, R.id.llShowVideo, "field 'llShowVideo'", LinearLayout.class);
    // The five upcoming quiz cards are numbered One to Five. The name, duration and start texts
    // that follow use the same numbering, so card n pairs with the nth text of each group.
    target.uqCardOne = Utils.findRequiredViewAsType(source, R.id.uqCardOne, "field 'uqCardOne'", CardView.class);
    target.uqCardTwo = Utils.findRequiredViewAsType(source, R.id.uqCardTwo, "field 'uqCardTwo'", CardView.class);
    target.uqCardThree = Utils.findRequiredViewAsType(source, R.id.uqCardThree, "field 'uqCardThree'", CardView.class);
    target.uqCardFour = Utils.findRequiredViewAsType(source, R.id.uqCardFour, "field 'uqCardFour'", CardView.class);
    target.uqCardFive = Utils.findRequiredViewAsType(source, R.id.uqCardFive, "field 'uqCardFive'", CardView.class);
    // The card titles, in card order.
    target.tvNameOne = Utils.findRequiredViewAsType(source, R.id.tvNameOne, "field 'tvNameOne'", TextView.class);
    target.tvNameTwo = Utils.findRequiredViewAsType(source, R.id.tvNameTwo, "field 'tvNameTwo'", TextView.class);
    target.tvNameThree = Utils.findRequiredViewAsType(source, R.id.tvNameThree, "field 'tvNameThree'", TextView.class);
    target.tvNameFour = Utils.findRequiredViewAsType(source, R.id.tvNameFour, "field 'tvNameFour'", TextView.class);
    target.tvNameFive = Utils.findRequiredViewAsType(source, R.id.tvNameFive, "field 'tvNameFive'", TextView.class);
    // The card durations, in card order.
    target.tvDurationOne = Utils.findRequiredViewAsType(source, R.id.tvDurationOne, "field 'tvDurationOne'", TextView.class);
    target.tvDurationTwo = Utils.findRequiredViewAsType(source, R.id.tvDurationTwo, "field 'tvDurationTwo'", TextView.class);
    target.tvDurationThree = Utils.findRequiredViewAsType(source, R.id.tvDurationThree, "field 'tvDurationThree'", TextView.class);
    target.tvDurationFour = Utils.findRequiredViewAsType(source, R.id.tvDurationFour, "field 'tvDurationFour'", TextView.class);
    target.tvDurationFive = Utils.findRequiredViewAsType(source, R.id.tvDurationFive, "field 'tvDurationFive'", TextView.class);
    // The card start texts, in card order.
    target.tvStartOne = Utils.findRequiredViewAsType(source, R.id.tvStartOne, "field 'tvStartOne'", TextView.class);
    target.tvStartTwo = Utils.findRequiredViewAsType(source, R.id.tvStartTwo, "field 'tvStartTwo'", TextView.class);
    target.tvStartThree = Utils.findRequiredViewAsType(source, R.id.tvStartThree, "field 'tvStartThree'", TextView.class);
    target.tvStartFour = Utils.findRequiredViewAsType(source, R.id.tvStartFour, "field 'tvStartFour'", TextView.class);
    target.tvStartFive = Utils.findRequiredViewAsType(source, R.id.tvStartFive, "field 'tvStartFive'", TextView.class);
    // The topic accuracy group: a name text, a rounded horizontal progress bar and a percentage
    // text.
    target.tvTopicName = Utils.findRequiredViewAsType(source, R.id.tvTopicName, "field 'tvTopicName'", TextView.class);
    target.topicProgress = Utils.findRequiredViewAsType(source, R.id.topicProgress, "field 'topicProgress'", RoundedHorizontalProgressBar.class);
    target.tvTopicPercent = Utils.findRequiredViewAsType(source, R.id.tvTopicPercent, "field 'tvTopicPercent'", TextView.class);
    // The upcoming quiz section's text view, bound apart from the cards.
    target.tvUq = Utils.findRequiredViewAsType(source, R.id.tvUq, "field 'tvUq'", TextView.class);
    // The streak section is bound as a card view.
    target.streakLayout = Utils.findRequiredViewAsType(source, R.id.streakLayout, "field 'streakLayout'", CardView.class);
  }

  @Override
  public void unbind() {
    DashBoardNewFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer refers to the fragment.
    this.target = null;

    // Every field assigned in the constructor is nulled here, so the fragment stops holding these
    // views. A field added above needs a matching line here.
    target.rvFolder = null;
    target.rvVideos = null;
    target.tvContentHeader = null;
    target.tvVideoHeader = null;
    target.rvLiveClasses = null;
    target.tvLiveClasses = null;
    target.tvMyEvents = null;
    target.rvEvents = null;
    target.imgCart = null;
    target.collapseBar = null;
    target.llShowContent = null;
    target.llShowVideo = null;
    target.uqCardOne = null;
    target.uqCardTwo = null;
    target.uqCardThree = null;
    target.uqCardFour = null;
    target.uqCardFive = null;
    target.tvNameOne = null;
    target.tvNameTwo = null;
    target.tvNameThree = null;
    target.tvNameFour = null;
    target.tvNameFive = null;
    target.tvDurationOne = null;
    target.tvDurationTwo = null;
    target.tvDurationThree = null;
    target.tvDurationFour = null;
    target.tvDurationFive = null;
    target.tvStartOne = null;
    target.tvStartTwo = null;
    target.tvStartThree = null;
    target.tvStartFour = null;
    target.tvStartFive = null;
    target.tvTopicName = null;
    target.topicProgress = null;
    target.tvTopicPercent = null;
    target.tvUq = null;
    target.streakLayout = null;
  }
}
