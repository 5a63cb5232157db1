/*
 * Runs the radio app's main screen. On create it inflates the view binding, wires the toolbar,
 * bottom navigation and a lifecycle-observing player panel, applies window colors and settles ad
 * consent. It also handles a playlist file passed in the launching intent and loads the station
 * list fragment. Playback requests go to the static cast player while a cast session is active and
 * to RadioHelper otherwise. Shared preferences hold the back-press counter for the purchase prompt
 * and the last version code shown in the what's-new dialog. Billing results arrive through
 * checkPurchases, which refreshes the title and menu and shows or hides the ad container.
 */
package com.garrorel.animeradio;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;

import com.garrorel.animeradio.data.RadioChannel;
import com.garrorel.animeradio.data.RadioList;
import com.garrorel.animeradio.service.RadioHelper;
import com.yandex.mobile.ads.common.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;

import radio.consent.ConsentForm;
import radio.consent.ConsentRules;
import radio.databinding.ActivityRadioBinding;
import com.garrorel.animeradio.cast.CastRadioPlayer;
import radio.tracking.Tracker;
import events.MessageEvent;
import kotlin.Unit;
import com.garrorel.animeradio.ui.fragments.StationsListFragment;
import com.garrorel.animeradio.ui.PlayerPanel;
import com.garrorel.base.ui.activities.BillingActivity;
import radio.permissions.PermissionResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.garrorel.billing.BillingSystem;
import com.garrorel.rustore.RuStoreBilling;
import com.garrorel.base.utils.LogHelper;
import com.garrorel.utils.AppUtils;
import radio.util.EdgeInsets;
import com.garrorel.utils.PlaylistFileProcessor;
import radio.util.MenuTints;
import com.garrorel.utils.AskRateDialog;
import com.garrorel.utils.CustomResources;
import radio.util.ViewColors;
import radio.util.ViewStyler;

public class RadioActivity extends BillingActivity {

	private ActivityRadioBinding binding;

	static String TAG = "RadioActivity";
	/**
	 * Static, so it outlives each activity instance. onCreate creates it only while it is null,
	 * onPause stops its server and onResume restarts the server only while casting.
	 */
	private static CastRadioPlayer castManager;
	SharedPreferences prefs = Prefs.getPrefs();
	/**
	 * Guards resumePlaybackOnStart so auto-start is tried once per arming. onCreate and
	 * onNewIntent set it back to true.
	 */
	private boolean startPending = true;
	/**
	 * Together with lastRuTitle, caches what updateTitle last rendered so the title is rebuilt
	 * only when the current channel or the locale flag changes.
	 */
	RadioChannel lastChannel = null;
	boolean lastRuTitle = false;
	/**
	 * Created lazily by getResources on its first call and reused afterwards.
	 */
	private CustomResources wrappedResources;
	String language;

	static void showBuyDialogStatic(RadioActivity activity) {
		activity.showBuyDialog();
	}

	private void applyWindowColors() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		int primaryColor = getResources().getColor(R.color.color_status_bar);
		getWindow().setStatusBarColor(primaryColor);

		// The light-status-bar flag (dark icons) is set only when the primary color is light, and
		// cleared otherwise.
		if (AppUtils.isLightColor(primaryColor)) {
			getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
		else {
			getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}

		// This overrides the status bar color set from primaryColor above, so the bar shows
		// color_toolbar_bg while the icon contrast still follows primaryColor.
		getWindow().setStatusBarColor(getResources().getColor(R.color.color_toolbar_bg));
		getWindow().setNavigationBarColor(getResources().getColor(R.color.color_toolbar_bg));

		binding.bottomNav.setBackgroundColor(getResources().getColor(R.color.color_toolbar_bg));
		ViewColors.tint(binding.bottomNav, getResources().getColor(R.color.color_toolbar_icons));

		binding.contentContainer.setBackgroundColor(getResources().getColor(R.color.color_main_bg));
		ViewStyler.instance.applyStyle(binding.bottomNav);

		// Runs after all colors and styles are applied, so layout changes see the final styling.
		updateLayout();
	}

	/**
	 * Returns true at most on every eleventh call, counted across launches because the counter
	 * lives in preferences. Stored values 0 to 9 are only incremented. For example, after ten
	 * calls the count is 10, and the eleventh call resets it to 0 and returns true unless
	 * PRO_FUNCTIONS is purchased.
	 */
	private boolean shouldShowBuyPrompt() {
		int count = prefs.getInt("prefs_ask_to_buy_count", 0);
		if (count < 10) {
			prefs.edit().putInt("prefs_ask_to_buy_count", count+1).apply();
			return false;
		}
		prefs.edit().putInt("prefs_ask_to_buy_count", 0).apply();
		return !isPurchased(BillingSystem.PRO_FUNCTIONS);
	}

	/**
	 * startPending is cleared whether or not auto-start runs. Auto-start also needs a null
	 * savedInstanceState, so an activity recreated from saved state does not start the stream
	 * again.
	 */
	private void resumePlaybackOnStart(Bundle savedInstanceState) {
		if (startPending) {
			startPending = false;
			// play on start
			if (prefs.getBoolean("pref_resume_on_start", false) && savedInstanceState == null) {
				RadioHelper.autoStart(this);
			}
		}
	}

	private void handleIntentData() {
		if (getIntent().getData() != null && getIntent().getScheme() != null) {
			// Used only for the log line. The scheme and scheme-specific part are joined, so
			// scheme "file" and part "/x.m3u" give "file:/x.m3u".
			String dataString = getIntent().getScheme() + ":" + getIntent().getData().getSchemeSpecificPart();
			LogHelper.i(TAG, "open file " + dataString);
			// Request code 6119 ties the permission request to onEvent, which calls this method
			// again once the permission is granted. API 33 and above needs READ_MEDIA_AUDIO, and
			// older versions need READ_EXTERNAL_STORAGE.
			if ((Build.VERSION.SDK_INT >= 33 && !hasPermission(Manifest.permission.READ_MEDIA_AUDIO))) {
				requestPermission(6119, Manifest.permission.READ_MEDIA_AUDIO);
				return;
			}
			if (Build.VERSION.SDK_INT < 33 && !hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
				requestPermission(6119, Manifest.permission.READ_EXTERNAL_STORAGE);
				return;
			}
			ArrayList<RadioChannel> channels = PlaylistFileProcessor.loadPlaylistUri(this, getIntent().getData());
			// A playlist that yields no channels shows no dialog.
			if (!channels.isEmpty()) {
				showChannelImportDialog(channels);
			}
		}
	}


	private void initEmpty() {
	}

	private void showRatingDialog() {

		new AskRateDialog(this)
				.setTitle(getString(R.string.rating_title))
				.setMessage(getString(R.string.rating_text))
				.countAccess(15);
	}

	private void stopServiceAndFinish() {
		RadioHelper.stopService(this, false);
		this.finish();
	}

	/**
	 * Callback handed to the consent form; it returns Unit.INSTANCE because the form expects a
	 * Kotlin function returning Unit. NO_ADS opens the purchase dialog and leaves consent at the
	 * false value set before the form was shown.
	 */
	private Unit handleConsentChoice(ConsentForm.Choice choice) {
		if (choice == ConsentForm.Choice.NON_PERSONALIZED) {
			MobileAds.setUserConsent(false);
		}
		if (choice == ConsentForm.Choice.PERSONALIZED) {
			MobileAds.setUserConsent(true);
		}
		if (choice == ConsentForm.Choice.NO_ADS) {
			showBuyDialog();
		}
		return Unit.INSTANCE;
	}

	/**
	 * When consent is not required, personalized ads are enabled outright. When the form is shown,
	 * either for the first time or because force is true, consent is set to false first so ads
	 * stay non-personalized until the user chooses.
	 */
	public void updateUserConsent(boolean force) {
		if (ConsentRules.instance.isConsentRequired(this)) {
			ConsentForm consentForm = new ConsentForm(this);
			if (consentForm.getChoice() == ConsentForm.Choice.NOT_SHOWN || force) {
				MobileAds.setUserConsent(false);
				consentForm.requestChoice(this::handleConsentChoice);
			}
			else if (consentForm.getChoice() == ConsentForm.Choice.PERSONALIZED) {
				MobileAds.setUserConsent(true);
			}
			else if (consentForm.getChoice() == ConsentForm.Choice.NON_PERSONALIZED) {
				MobileAds.setUserConsent(false);
			}
		}
		else {
			MobileAds.setUserConsent(true);
		}
	}

	public void hidePlayerPanel() {
		binding.playerPanel.setVisibility(View.GONE);
	}

	public void hideBottomNavigation() {
		binding.bottomNav.setVisibility(View.GONE);
	}

	@Override
	public Resources getResources() {
		// Wraps the base resources once; every later call returns the same wrapper.
		if(wrappedResources == null) {
			wrappedResources = new CustomResources(super.getResources());
		}
		return wrappedResources;
	}

	@Override
	public void onMessage(String msg) {

	}

	/**
	 * Casting takes priority while a cast session is active; otherwise playback goes through
	 * RadioHelper by channel id and name.
	 */
	public void playChannel(RadioChannel channel) {
		// castChannel is used only while a session is active, so a cast player that exists but is
		// not casting still leaves playback local.
		if (castManager != null && castManager.isCasting()) {
			castManager.castChannel(channel);
		}
		else {
			RadioHelper.playStream(this, channel.id, channel.name);
		}
	}

	public void showPlayerPanel() {
		binding.playerPanel.setVisibility(View.VISIBLE);
	}

	public void showBottomNavigation() {
		binding.bottomNav.setVisibility(View.VISIBLE);
	}

	public void showWhatsNewDialog(Context context, boolean fromStart) {
		// The stored version code defaults to 0 on the first run, so any real installed version
		// code is newer.
		int oldVersion = prefs.getInt("version", 0);
		int newVersion = 0;
		String versionName = "";
		try {
			final PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			newVersion = pInfo.versionCode;
			versionName = pInfo.versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// From startup the dialog appears only for a newer installed version code, while the menu
		// path always shows it. For example, with stored 41 and installed 42 it shows and stores
		// 42, and the next start compares 42 > 42 and skips it. If the package lookup fails,
		// newVersion stays 0.
		if (fromStart == false || newVersion > oldVersion) {

			Tracker.get().markWhatsNewShown();

			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(getString(R.string.whatsnew_title) + " " + versionName);

			String otherLangNews = getString(R.string.whatsnew_other);
			// The multi-language paragraph is appended only when whatsnew_other is non-empty.
			final String whatsNew = getString(R.string.whatsnew_text) +
					(otherLangNews.isEmpty() ? "" : "<p>" + getString(R.string.whatsnew_multilanguages) + otherLangNews + "</p>") +
					getString(R.string.rate_app);

			builder.setMessage(Html.fromHtml(whatsNew));

			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					dialog.cancel();
				}
			});
			// The buy button is offered only to users without pro.
			if (!MyApp.getBilling().isPro())
				builder.setNegativeButton(R.string.buy_pro_button, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						showBuyDialogStatic(RadioActivity.this);
					}
				});
			builder.setNeutralButton(R.string.rate_button_text, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					AppUtils.openAppRating(context);
				}
			});

			Dialog dialog = builder.show();
			// Make the textview clickable.
			if (dialog.findViewById(android.R.id.message) instanceof TextView) {
				((TextView)dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
			}

			// Written only after the dialog is shown, so a startup display happens once per
			// version code.
			this.prefs.edit().putInt("version", newVersion).apply();
		}
	}

	public void disconnectCast() {
		if (castManager != null && castManager.isCasting()) {
			castManager.stop();
		}
	}

	@Override
	public void onBackPressed() {
		// An open overlay consumes the back press first, so only back presses that would leave the
		// screen advance the purchase prompt counter.
		if (!closeOverlay()) {
			if (shouldShowBuyPrompt()) {
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.app_name)
						.setMessage(getString(R.string.purchase_ask_details, getProductPrice(BillingSystem.PRO_FUNCTIONS)))
						.setNegativeButton(R.string.buy_button, new Dialog.OnClickListener() {
							@Override
							public void onClick(android.content.DialogInterface dialog, int which) {
								// This button goes on with the normal back navigation.
								RadioActivity.super.onBackPressed();
							}
						})
						.setPositiveButton(R.string.purchase_buy_btn, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showBuyDialogStatic(RadioActivity.this);
							}
						})
						.create();
				dialog.show();
			}
			else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// RuStoreBilling's appInit runs before super.onCreate so app-wide setup is ready before the base
		// activity initialises.
		RuStoreBilling.Companion.appInit(getApplication(), getPackageName());
		super.onCreate(savedInstanceState);

		binding = ActivityRadioBinding.inflate(getLayoutInflater());
		// Insets are applied to the bottom navigation and ad container before the view hierarchy
		// is set as content.
		EdgeInsets.instance.applyInsets(this, binding.bottomNav, binding.adContainer);
		setContentView(binding.getRoot());
		setupToolbar();
		setupNavigation(binding.bottomNav);
		getLifecycle().addObserver(new PlayerPanel(this, binding.playerPanel));
		applyWindowColors();

		// Ad consent is settled here only when isRussianLocale returns false.
		if (!isRussianLocale())
			updateUserConsent(false);

		initSettings();
		language = getResources().getConfiguration().locale.getLanguage();

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		handleIntentData();
		// Re-arms auto-start so resumePlaybackOnStart below can act for this creation.
		startPending = true;
		initEmpty();
		showRatingDialog();

		// With saved state the fragment manager restores fragments itself. The list fragment and
		// the startup what's-new check are added only on a fresh start.
		if (savedInstanceState == null) {
			// load initial fragment
			replaceFragment(StationsListFragment.Companion.createFragment(), false);

			showWhatsNewDialog(this, true);
		}

		resumePlaybackOnStart(savedInstanceState);
		updateTitle();

		if (castManager == null) {
			if (!prefs.getBoolean("pref_disable_chromecast", false)) {
				// When casting starts, the current channel is replayed through playChannel, which
				// by then takes the cast branch because isCasting reports true.
				castManager = new CastRadioPlayer(this, new CastRadioPlayer.Listener() {

					@Override
					public void onStopCasting() {
					}

					@Override
					public void onStartCasting() {
						playChannel(RadioList.getInstance().getCurrentChannel());
					}
				});
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// setOptionalIconsVisible exists only on MenuBuilder, so other Menu implementations skip
		// it.
		if(menu instanceof MenuBuilder){
			MenuBuilder m = (MenuBuilder) menu;
			//noinspection RestrictedApi
			m.setOptionalIconsVisible(true);
		}

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_main, menu);
		return true;
	}

	@Subscribe
	public void onEvent(PermissionResult event) {
		// Only a granted result for the file-open request code retries opening the file.
		if (event.code == 6119 && event.granted) {
			handleIntentData();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes handleIntentData read the new intent rather than the one that first
		// started the activity.
		setIntent(intent);
		handleIntentData();
		startPending = true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_exit) {
			stopServiceAndFinish();
			return true;
		}
		if (id == R.id.action_rate) {
			AppUtils.openAppRating(this);
			return true;
		}
		if (id == R.id.action_buy) {
			showBuyDialog();
			return true;
		}
		if (id == R.id.action_whatsnew) {
			showWhatsNewDialog(this, false);
			return true;
		}
		if (id == R.id.action_share) {
			final String shareTitle = getString(R.string.share_app_subject);
			final String url = AppUtils.getAppUrl();
			// replaceAll treats the URL as a replacement string, so any "$" or "\" in it would be
			// read as group syntax.
			final String text = shareTitle.replaceAll("@link@", url);
			AppUtils.shareText(this, text);
			return true;
		}
		if (id == R.id.action_rustore) {
			final String url = "https://apps.rustore.ru/?devId=YOUR_DEVELOPER_ID&appType=MAIN";
			AppUtils.openUrl(this, url);
			return true;
		}
		if (id == R.id.action_options) {
			// Options handling is delegated to whichever EventBus subscribers receive
			// MessageEvent.
			EventBus.getDefault().post(new MessageEvent());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// pause cast
		if (castManager != null) {
			// The cast server is stopped on every pause, and onResume restarts it only while a
			// cast session is active.
			castManager.stopServer();
		}

		RadioHelper.stopServiceIfIdle(this, false);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Buying is offered only when billing supports it and PRO_FUNCTIONS is not yet purchased.
		menu.findItem(R.id.action_buy).setVisible(MyApp.getBilling().isBuyAvailable() && !isPurchased(BillingSystem.PRO_FUNCTIONS));
		// The checked string is a non-empty literal, so this item is always visible.
		menu.findItem(R.id.action_rustore).setVisible(!TextUtils.isEmpty("https://apps.rustore.ru/?devId=YOUR_DEVELOPER_ID&appType=MAIN"));

		for (int i=0; i<binding.bottomNav.getMenu().size(); i++) {
			MenuTints.tintMenuItem(binding.bottomNav.getMenu().getItem(i), getResources().getColor(R.color.color_toolbar_icons));
		}

		// invalidateOptionsMenu in checkPurchases leads back here, so window colors are reapplied
		// after each purchase check.
		applyWindowColors();
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		// resume cast
		if (castManager != null && castManager.isCasting()) {
			castManager.startServer();
		}

		RadioHelper.requestStatus(this, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}


	private void showBuyDialog() {
		// Closes any dialogs already open before the buy dialog appears.
		dismissDialogs();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.action_buy);
		View v = getLayoutInflater().inflate(R.layout.dialog_buy_options, null);
		Button optionsButton = v.findViewById(R.id.buyOptionButton);
		optionsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				purchase(BillingSystem.PRO_FUNCTIONS);
			}
		});
		optionsButton.setText(getString(R.string.buy_button_with_price, getProductPrice(BillingSystem.PRO_FUNCTIONS)));
		Button otherOptionsButton = v.findViewById(R.id.buyOtherButton);
		otherOptionsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new RuStoreBilling().purchase(RadioActivity.this, BillingSystem.PRO_FUNCTIONS);
			}
		});
		// The second button is hidden when the app is unavailable, when getRustoreIsNotInstalled
		// is false, or when the download link is empty. Otherwise it shows the open-store label,
		// and its listener is replaced by a toast asking the user to install the RuStore app
		// store.
		if (RuStoreBilling.Companion.getAppIsNotAvailable() || !RuStoreBilling.Companion.getRustoreIsNotInstalled() || getString(R.string.rustore_download_link).isEmpty()) {
			otherOptionsButton.setVisibility(View.GONE);
		}
		else if (!RuStoreBilling.Companion.getAppIsNotAvailable()) {
			otherOptionsButton.setText(R.string.action_open_rustore);
			otherOptionsButton.setOnClickListener(view -> {
				Toast.makeText(view.getContext(), "Сначала установите магазин приложений RuStore", Toast.LENGTH_SHORT).show();
			});
		}
		else {
			otherOptionsButton.setText(getString(R.string.buy_other_opt_button, getString(R.string.store_rustore)));
		}

		builder.setView(v);
		builder.setNegativeButton(R.string.close_btn, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which) {
			}
		});

		builder.show();
	}

	private void showChannelImportDialog(ArrayList<RadioChannel> channels) {
		ArrayList <String> itemsList = new ArrayList<>();
        for (RadioChannel ch : channels) {
			// Blank names are replaced on the channel object itself, so the default name is also
			// the one that gets imported.
			if (ch.name.isEmpty())
				ch.name = getString(R.string.one_channel);
            itemsList.add(ch.name + "\n" + ch.stream);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// All entries start checked. Indexes match channels because itemsList was built in the
		// same order, and the OK handler reads checkedItems by those indexes.
		final boolean[] checkedItems = new boolean[itemsList.size()];
		Arrays.fill(checkedItems, true);

		builder.setTitle(getString(R.string.open_file))
				.setMultiChoiceItems(itemsList.toArray(new String[0]), checkedItems, new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						checkedItems[which] = isChecked;
					}
				})
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						int i = 0;
						for (;i < channels.size(); ++i) {
							if (checkedItems[i]) {
								RadioList.getInstance().addChannel(channels.get(i).name, channels.get(i).stream);
							}
						}

						// The list fragment is refreshed only if it is currently attached, so the
						// added channels appear at once.
						Fragment fr = findFragment(StationsListFragment.class);
						if (fr != null) {
							((StationsListFragment)fr).refreshAdapter();
						}
					}

				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void updateTitle() {
		// Compares the channel by reference. For example, if the same RadioChannel object is
		// current and the locale flag is unchanged, the title is left as is.
		if (lastChannel == RadioList.getInstance().getCurrentChannel() && lastRuTitle == isRussianLocale())
			return;

		lastChannel = RadioList.getInstance().getCurrentChannel();
		lastRuTitle = isRussianLocale();
		if (lastRuTitle) {
			// The image span covers the leading space, from index 0 to 1, so the tinted drawable
			// is drawn there before the channel name.
			SpannableString spannable = new SpannableString(" " + lastChannel.name);
			Drawable drawable = MenuTints.loadTinted(this, R.drawable.vec_ru, R.color.color_toolbar_icons);
			// ImageSpan sizes the drawable by its bounds, so without them it would draw at zero
			// size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			setTitle(spannable);
		}
		else {
			setTitle("[RU] " + lastChannel.name);
		}
	}

	@Override
	public void setTitle(int resId) {
		// Clearing lastChannel makes the next updateTitle rebuild the channel title instead of
		// keeping this resource title.
		lastChannel = null;
		setTitle(getText(resId));
	}

	@Override
	public boolean checkPurchases() {

		// A finishing activity skips the title, menu and ad updates and reports no ads.
		if (isFinishing()) return false;

		updateTitle();
		invalidateOptionsMenu();

		// Ads are hidden for pro users, for a purchased PRO_FUNCTIONS, when billing disallows ads,
		// or when the recommend-browser preference is set. INVISIBLE keeps the container's space
		// in the layout. The method returns true only when ads are shown.
		if (MyApp.getBilling().isPro() || isPurchased(BillingSystem.PRO_FUNCTIONS) || !MyApp.getBilling().isAdsAllowed() || prefs.getBoolean(getString(R.string.pref_recommend_browser), false)) {
			LogHelper.i(TAG, "Hide ads");
			binding.adContainer.setVisibility(View.INVISIBLE);
			hideAd(binding.adContainer);
			return false;
		}

		LogHelper.i(TAG, "Show ads");
		showAd(binding.adContainer);
		return true;
	}
}
