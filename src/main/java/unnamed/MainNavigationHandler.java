/*
 * Turns home-screen taps into calls on the MainActivity it holds: connect, speed test, line
 * refresh, menu sections, reward commands and ad banner taps. Simple entries delegate straight
 * through, while handleAdClick, handleMenuAction and handleRewardCommand do the branching. The ad
 * tap and the invitations and operations sections share one gate order: privacy accepted, activity
 * not busy, no current ad in the activity's AdManager, no pending action and no active reward job.
 * All state these checks read lives on the activity; this class keeps only the reference.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.belvetec.ang.invitations.InvitationActivity;
import com.belvetec.ang.operations.OperationsActivity;
import com.belvetec.ang.ui.MainActivity;
import com.belvetec.ang.ui.PerAppProxyActivity;
import com.belvetec.ang.ui.RoutingSettingActivity;
import com.belvetec.ang.ui.SettingsActivity;
import com.belvetec.ang.ui.SubSettingActivity;
import com.belvetec.ang.ui.UserAssetActivity;
import com.belvetec.ang.ui.AboutActivity;

import java.util.Iterator;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.Job;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MainNavigationHandler {

    public final MainActivity activity;

    public MainNavigationHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /** The home screen's connect button. */
    public final void connect() {
        // Connected, the control stops the connection: the view model's explicit-stop transaction.
        if (this.activity.isConnected) {
            this.activity.getViewModel().restartTransaction();
            return;
        }
        // With no line to connect, the hint the tile gives in the same case.
        String selected = com.belvetec.ang.handler.AppConfigHandler.getSelectedServer();
        if (selected == null || selected.isEmpty()) {
            this.activity.showMessage(this.activity.getString(com.benben.tuopeng.rocket.R.string.app_tile_first_use)).show();
            return;
        }
        this.activity.startConnection();
    }

    /** The home screen's speed test button. */
    public final void testNodes() {
        this.activity.testNodes();
    }

    /** The home screen's update-lines button. */
    public final void refreshNodes() {
        this.activity.refreshNodes();
    }

    /** A section or menu entry of the home screen. */
    public final void openSection(String section) {
        handleMenuAction(section);
    }

    /** Reward-area entries of the home screen go through the reward commands. */
    public final void navigate(String command) {
        handleRewardCommand(command);
    }

    /**
     * Handles a tap on an ad banner item. The tap goes ahead only if privacy is accepted,
     * Intrinsics.areEqual holds for the current ad and this item, and the activity is not busy. No
     * ad may be showing, no action pending and no reward job active. Any other case falls through
     * to a plain banner refresh.
     */
    public final void handleAdClick(AdItem adItem, boolean dismiss) {
        AtomicBoolean atomicBoolean = MainActivity.running;
        MainActivity mainActivity = this.activity;
        // Intrinsics.areEqual is a null-safe equals, so a tap on an item that is no longer the
        // current ad goes to the refresh at the end.
        if (mainActivity.isPrivacyAccepted() && Intrinsics.areEqual(mainActivity.getCurrentAd(), adItem) && !mainActivity.busy) {
            AdManager adManager = mainActivity.ads;
            if (adManager == null) {
                // Reading the late-initialised ads before it is set always throws here; the throw
                // null only satisfies the compiler.
                Intrinsics.throwUninitializedPropertyAccessException("ads");
                throw null;
            }
            if (adManager.currentAd == null && mainActivity.pendingAction == null) {
                Job tradController_trad = mainActivity.rewardJob;
                if (tradController_trad == null || !tradController_trad.isActive()) {
                    // With dismiss false the tap counts as a click: it is logged before the URL
                    // opens through a VIEW intent, and any exception from parsing or starting,
                    // such as no app handling the link, is caught, logged as open_failed and
                    // answered with a message.
                    if (!dismiss) {
                        mainActivity.logAdEvent("click", adItem);
                        try {
                            // Returning here skips the banner refresh, which only the dismissal
                            // and the blocked cases reach.
                            mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(adItem.url)));
                            return;
                        } catch (Exception unused) {
                            mainActivity.logAdEvent("open_failed", adItem);
                            mainActivity.showMessage("\u6682\u65f6\u65e0\u6cd5\u6253\u5f00\u94fe\u63a5").show();
                            return;
                        }
                    }
                    SharedPreferences sharedPreferences = mainActivity.getAdPreferences();
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    Set emptySet = SetsKt.emptySet();
                    // A missing key and a null stored set both fall back to the empty set, so the
                    // first dismissal starts from nothing.
                    Set<String> stringSet = sharedPreferences.getStringSet("dismissed", emptySet);
                    Set dismissed = CollectionUtils.toSet(stringSet != null ? stringSet : emptySet);
                    // Adds this item's key, keeps only the first 500 elements in list order, and
                    // writes the result back; apply stores it asynchronously.
                    edit.putStringSet("dismissed", CollectionUtils.toSet(kotlin.collections.CollectionsKt.take(CollectionUtils.toList(SetsKt.plus(dismissed, adItem.getKey())), 500))).apply();
                    mainActivity.refreshAdBanner();
                    return;
                }
            }
        }
        // Every blocked case ends here, so even an ignored tap redraws the banner.
        mainActivity.refreshAdBanner();
    }

    /**
     * Dispatches a section key. invitations and the operations keys go through the privacy, busy,
     * ad, pending-action and reward-job gates; failing privacy opens the privacy dialog and each
     * later failure shows one shared message. All other keys open their screen or dialog with no
     * gate, and unknown keys do nothing.
     */
    public final void handleMenuAction(String str) {
        AtomicBoolean atomicBoolean = MainActivity.running;
        boolean equals = str.equals("invitations");
        MainActivity mainActivity = this.activity;

        if (equals) {
            if (!mainActivity.isPrivacyAccepted()) {
                mainActivity.showPrivacyDialog();
            } else if (mainActivity.busy) {
                mainActivity.showMessage("\u5f53\u524d\u64cd\u4f5c\u7ed3\u675f\u540e\u5373\u53ef\u67e5\u770b").show();
            } else {
                AdManager adManager = mainActivity.ads;
                if (adManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ads");
                    throw null;
                }
                // Unlike the operations sections, invitations also wait while inviteLaunching is
                // set.
                if (adManager.currentAd != null || mainActivity.pendingAction != null || mainActivity.inviteLaunching) {
                    mainActivity.showMessage("\u5f53\u524d\u64cd\u4f5c\u7ed3\u675f\u540e\u5373\u53ef\u67e5\u770b").show();
                } else {
                    Job tradController_trad = mainActivity.rewardJob;
                    if (tradController_trad == null || !tradController_trad.isActive()) {
                        // Started through the activity's invitationLauncher rather than
                        // startActivity as the other screens are.
                        mainActivity.invitationLauncher.launch(new Intent(mainActivity, InvitationActivity.class));
                    } else {
                        mainActivity.showMessage("\u5f53\u524d\u64cd\u4f5c\u7ed3\u675f\u540e\u5373\u53ef\u67e5\u770b").show();
                    }
                }
            }
        } else if (SetsKt.setOf(new String[]{"messages", "groups", "more_apps"}).contains(str)) {
            if (!mainActivity.isPrivacyAccepted()) {
                mainActivity.showPrivacyDialog();
            } else if (mainActivity.busy) {
                mainActivity.showMessage("\u5f53\u524d\u64cd\u4f5c\u7ed3\u675f\u540e\u5373\u53ef\u67e5\u770b").show();
            } else {
                AdManager adManager2 = mainActivity.ads;
                if (adManager2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ads");
                    throw null;
                }
                if (adManager2.currentAd != null || mainActivity.pendingAction != null) {
                    mainActivity.showMessage("\u5f53\u524d\u64cd\u4f5c\u7ed3\u675f\u540e\u5373\u53ef\u67e5\u770b").show();
                } else {
                    Job tradController_trad2 = mainActivity.rewardJob;
                    if (tradController_trad2 == null || !tradController_trad2.isActive()) {
                        // The key becomes the section extra and only more_apps is renamed, so
                        // more_apps sends apps while groups sends groups.
                        mainActivity.startActivity(new Intent(mainActivity, OperationsActivity.class).putExtra("section", str.equals("more_apps") ? "apps" : str));
                    } else {
                        mainActivity.showMessage("\u5f53\u524d\u64cd\u4f5c\u7ed3\u675f\u540e\u5373\u53ef\u67e5\u770b").show();
                    }
                }
            }
        } else {
            // These keys skip every gate, so they act even while an ad, a pending action or a
            // reward job is active.
            switch (str) {
                case "connection":
                    mainActivity.startActivity(new Intent(mainActivity, SettingsActivity.class));
                    return;
                case "diagnostics":
                    AlertDialogBuilder diagAlert = new AlertDialogBuilder(mainActivity);
                    diagAlert.params.title = "\u7f51\u7edc\u8bca\u65ad";
                    // A two-item list whose chosen item goes to MainActivityClickListener of kind
                    // 1.
                    diagAlert.setItems(new String[]{"\u5b9e\u6d4b\u5168\u90e8\u7ebf\u8def\u5ef6\u8fdf", "\u67e5\u770b\u8fde\u63a5\u65e5\u5fd7"}, new MainActivityClickListener(mainActivity, 1));
                    diagAlert.show();
                    return;
                case "privacy":
                    mainActivity.showPrivacyDialog();
                    return;
                case "apps":
                    mainActivity.startActivity(new Intent(mainActivity, PerAppProxyActivity.class));
                    return;
                case "about":
                    AlertDialogBuilder aboutAlert = new AlertDialogBuilder(mainActivity);
                    DialogParams aboutParams = aboutAlert.params;
                    aboutParams.title = "\u514d\u8d39\u5c0f\u706b\u7bad 1.0.36";
                    aboutParams.message = "\u514d\u767b\u5f55\u7684\u516c\u5171\u8282\u70b9\u8fde\u63a5\u5de5\u5177\u3002\n\n\u706b\u7bad\u5e01\u548c\u8fde\u63a5\u65f6\u957f\u7ed1\u5b9a\u672c\u673a\u51ed\u636e\u3002\u5378\u8f7d\u6216\u6e05\u9664\u6570\u636e\u53ef\u80fd\u5bfc\u81f4\u6743\u76ca\u65e0\u6cd5\u627e\u56de\u3002\n\n\u57fa\u4e8e v2rayNG \u4e0e Xray\uff1b\u6e90\u4ee3\u7801\u91c7\u7528 GPL-3.0 \u8bb8\u53ef\u3002";
                    // The negative button uses listener kind 2 and the neutral button kind 3,
                    // whose text and listener are set straight on the params; the positive button
                    // gets no listener.
                    aboutAlert.setNegativeButton("\u68c0\u67e5\u66f4\u65b0", new MainActivityClickListener(mainActivity, 2));
                    aboutAlert.setPositiveButton("\u5b8c\u6210", null);
                    MainActivityClickListener licenseListener = new MainActivityClickListener(mainActivity, 3);
                    aboutParams.neutralText = "\u5f00\u6e90\u8bb8\u53ef";
                    aboutParams.neutralListener = licenseListener;
                    aboutAlert.show();
                    return;
                case "routing":
                    mainActivity.startActivity(new Intent(mainActivity, RoutingSettingActivity.class));
                    return;
                case "subscriptions":
                    mainActivity.startActivity(new Intent(mainActivity, SubSettingActivity.class));
                    return;
                case "assets":
                    mainActivity.startActivity(new Intent(mainActivity, UserAssetActivity.class));
                    return;
                case "backup":
                    mainActivity.startActivity(new Intent(mainActivity, AboutActivity.class));
                    return;
                case "servers":
                    com.belvetec.ang.ui.ServerEntries.showMenu(mainActivity);
                    return;
                // Unknown keys are ignored without any feedback.
                default:
                    return;
            }
        }
    }

    /**
     * Runs a reward-area command only once privacy is accepted; otherwise just the privacy dialog
     * shows. Commands with the ad_policy: prefix carry a policy id that opens a confirm dialog,
     * the rest are fixed keywords, and unknown keywords do nothing.
     */
    public final void handleRewardCommand(String str) {
        AtomicBoolean atomicBoolean = MainActivity.running;
        MainActivity mainActivity = this.activity;
        if (!mainActivity.isPrivacyAccepted()) {
            mainActivity.showPrivacyDialog();
            return;
        }
        // This prefix test splits policy redemptions from plain keywords.
        if (!NumberParser.startsWith(str, "ad_policy:", false)) {
            switch (str) {
                case "reward":
                    // reward and reward_draw start the same reward ad call, told apart only by the
                    // tag coins or draw.
                    mainActivity.startRewardAd("coins");
                    return;
                case "draw":
                    // draw and prizes both lead to openPrizes.
                    mainActivity.openPrizes();
                    return;
                case "refresh":
                    mainActivity.refreshAccount();
                    mainActivity.refreshOperations();
                    return;
                case "history":
                    // history and checkin both go through launchTask, as RewardCommandJob kinds 0
                    // and 1.
                    mainActivity.launchTask(new RewardCommandJob(mainActivity, 0));
                    return;
                case "reward_draw":
                    mainActivity.startRewardAd("draw");
                    return;
                case "checkin":
                    mainActivity.launchTask(new RewardCommandJob(mainActivity, 1));
                    return;
                case "redeem":
                    mainActivity.openRedeem();
                    return;
                case "prizes":
                    mainActivity.openPrizes();
                    return;
                default:
                    return;
            }
        } else {
            // For ad_policy:p7 the id is p7; nothing happens unless adTaskState, its rewardPolicy
            // and a tier with that id all exist.
            String policyId = StringsKt.removePrefix(str, "ad_policy:");
            AdTaskState redemption = mainActivity.adTaskState;
            if (redemption != null) {
                RewardPolicy conversion = redemption.rewardPolicy;
                if (conversion != null) {
                    Iterator it = conversion.tiers.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Object next = it.next();
                        // The first tier with a matching id wins; a later tier with the same id is
                        // never reached.
                        if (((RewardItem) next).id.equals(policyId)) {
                            RewardItem item = (RewardItem) next;
                            if (item == null) {
                                return;
                            }
                            int minutes = item.hours;
                            AlertDialogBuilder dialog = new AlertDialogBuilder(mainActivity);
                            String title = StringFormat.concat(minutes, "\u5151\u6362 ", " \u5c0f\u65f6\u5168\u529f\u80fd");
                            DialogParams params = dialog.params;
                            params.title = title;
                            // The message shows item.ads and the same minutes value used in the
                            // title.
                            params.message = "\u4f7f\u7528 " + item.ads + " \u6b21\u5df2\u5b8c\u6210\u7684\u6fc0\u52b1\u8fdb\u5ea6\uff0c\u7acb\u5373\u5f00\u542f " + minutes + " \u5c0f\u65f6\u514d\u5e7f\u544a\u4e0e\u514d\u8d39\u8fde\u63a5\u3002\u706b\u7bad\u5e01\u548c\u65f6\u957f\u4f59\u989d\u4fdd\u7559\u3002";
                            dialog.setNegativeButton("\u7a0d\u540e", null);
                            // Confirming hands the policy id and the whole policy to
                            // DialogClickListener kind 2; the negative button has no listener.
                            dialog.setPositiveButton("\u7acb\u5373\u5151\u6362", new DialogClickListener(mainActivity, policyId, conversion, 2));
                            dialog.show();
                            return;
                        }
                    }
                }
            }
        }
    }
}
