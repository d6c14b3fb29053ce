/*
 * Hosts the Sense and gateway linkup wizard: onCreate reads the launch extras and either starts a
 * CreateGatewayUseCase or CreateSenseUseCase for an existing home, or shows AddNewHomeFragment.
 * Callers drive the shared screen through the LinkupWizard callbacks, setting the next button's
 * text, visibility and click action, the background color, whether back is allowed and whether
 * connection alerts show. The activity also keeps in-memory wizard state (home id via
 * BasicAddHomeFragment, common area, MDU and resident ids, scan results, invite and token) and an
 * MduItem list whose changes are pushed to subscribers of subscribeToChanges. GPS provider changes
 * are forwarded to a registered listener between onStart and onStop, and MDU add or replace
 * requests start the matching use case wizard.
 */
package com.solvedor.com.linkup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.solvedor.com.SftyApplication;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.constants.LoaderIdConstants;
import com.solvedor.com.handler.push.PushMessageHandler;
import com.solvedor.com.helper.FragmentUtil;
import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.home.fragments.RemoveItemFragment;
import com.solvedor.com.linkup.installer.MduItem;
import com.solvedor.com.linkup.wizard.DeviceNameCursorLoader;
import com.solvedor.com.linkup.wizard.GpsStatusProvider;
import com.solvedor.com.linkup.wizard.LinkupHelper;
import com.solvedor.com.linkup.wizard.LinkupWizard;
import com.solvedor.com.linkup.wizard.fragment.AddNewHomeFragment;
import com.solvedor.com.linkup.wizard.fragment.BasicAddHomeFragment;
import com.solvedor.com.linkup.wizard.fragment.LinkupFragment;
import com.solvedor.com.linkup.wizard.presenter.DeviceNamePresenter;
import com.solvedor.com.linkup.wizard.usecase.CreateGatewayUseCase;
import com.solvedor.com.linkup.wizard.usecase.CreateHomeWithSenseUseCase;
import com.solvedor.com.linkup.wizard.usecase.CreateSenseUseCase;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.MduInvite;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Main host activity for Sense and Gateway installation wizard.
 */
public class LinkupActivity extends BaseAppCompatActivity implements
    BasicAddHomeFragment.OnAttachFragmentListener, RemoveItemFragment.ItemDeleteListener, MduItemStorage,
    LinkupWizard, View.OnClickListener, LinkupFragment.HandlerBackPress, GpsStatusProvider {

  /**
   * Set through returnToDashboard and read only in finish, where it is looked at only when
   * mRequestCode is not -1.
   */
  private boolean mGoToDashboard = false;
  /**
   * Gates onBackPressed, which the toolbar home button also goes through; toggled by
   * allowBackPress.
   */
  private boolean mIsAllowBackPress = true;
  private boolean mIsHomeExists = false;
  private boolean mIsGatewayInstallation = false;
  /**
   * When false, showErrorConnectionToast does nothing; changed through showPushNotification.
   */
  private boolean mShowAlert = true;
  private int commonAreaId = -1;

  /**
   * Stays -1 when the launching intent has no request code extra or no extras at all.
   */
  private int mRequestCode = -1;
  /**
   * Passed to AddNewHomeFragment.newInstance; stays -1 when the extra is missing or the activity
   * was started without extras.
   */
  private long mHomesCount = -1;

  /**
   * Backing list for the MduItemStorage methods; saveMduItems may replace it with the caller's own
   * list, so the reference is not fixed.
   */
  private List<MduItem> items = new ArrayList<>(1);
  private Integer mResidentId = null;
  private Integer mMduId = null;
  private Button mNextButton;
  private Runnable mOnClickRunnable;
  private View mRootLayout;

  private String mImpToken;

  private MduInvite mMduInvite;

  private Contact mCreatedContact;

  /**
   * Held by reference: setScanResultList swaps in the caller's list and getScanResultList hands
   * that same list back.
   */
  private List<ScanResult> mScanResultList = new ArrayList<>(1);

  /**
   * Location provider change broadcast listener.
   */
  private final BroadcastReceiver gpsBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Only provider-change broadcasts are acted on, and nothing happens until
      // setGpsStatusChangeListener has supplied a listener; the listener gets the current state
      // from LinkupHelper.isGpsEnabled, not a value read from the intent.
      if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction()) && gpsStatusChangeListener != null) {
        gpsStatusChangeListener.onGpsStatusChanged(LinkupHelper.isGpsEnabled());
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SftyApplication.clearSharedPrefsLinkup();
    // A non-null saved state means the activity was recreated; it is finished, but the rest of
    // onCreate still runs for this call.
    if (savedInstanceState != null) {
      finish();
    }
    setContentView(com.solvedor.com.R.layout.activity_linkup_wizard);
    initToolbar(com.solvedor.com.R.id.toolbar_main_material_layout);
    displayHomeButtonInActionBar();
    // With extra_is_home_exists true, extra_is_gateway_installation picks the gateway or Sense use
    // case for homeId; otherwise, and when there are no extras at all, AddNewHomeFragment is
    // shown. Example: home id 12, home exists true, gateway false leads to
    // CreateSenseUseCase(this, 12).
    if (getIntent().getExtras() != null) {
      Bundle extras = getIntent().getExtras();
      int homeId = extras.getInt("extra_home_id", -1);
      // Stored even when the extra is missing and the id is -1.
      setHomeId(homeId);
      mRequestCode = extras.getInt("extra_start_activity_request_code", -1);
      mIsHomeExists = extras.getBoolean("extra_is_home_exists", false);
      mIsGatewayInstallation = extras.getBoolean("extra_is_gateway_installation", false);
      mHomesCount = extras.getLong("extra_homes_count", -1);
      commonAreaId = extras.getInt("extra_common_area_id", -1);
      if (mIsHomeExists) {
        if (mIsGatewayInstallation) {
          new CreateGatewayUseCase(this, homeId).startLinkupWizard();
        } else {
          new CreateSenseUseCase(this, homeId).startLinkupWizard();
        }
      } else {
        navigateToAddNewHomeFragment();
      }
    } else {
      navigateToAddNewHomeFragment();
    }

    mNextButton = findViewById(com.solvedor.com.R.id.activity_wizard_next_button);
    mNextButton.setOnClickListener(this);
    mRootLayout = findViewById(com.solvedor.com.R.id.activity_wizard_root_layout);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    menu.clear();
    getMenuInflater().inflate(com.solvedor.com.R.menu.menu_close_button, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The action bar home arrow goes through onBackPressed, so it is blocked the same way when
      // back press is disallowed; the close item finishes regardless.
      case android.R.id.home: {
        onBackPressed();
        return true;
      }
      case com.solvedor.com.R.id.menu_item_close: {
        finish();
        return true;
      }
      default: {
        return super.onOptionsItemSelected(item);
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Registered on every start, so GPS changes reach the listener while the screen is visible.
    registerReceiver(gpsBroadcastReceiver,
            new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
  }

  @Override
  protected void onResume() {
    super.onResume();
    PushMessageHandler.setActivity(null);
  }

  @Override
  protected void onStop() {
    // Unregistering a receiver that is not registered throws IllegalArgumentException; the catch
    // keeps onStop from failing in that case.
    try {
      unregisterReceiver(gpsBroadcastReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onStop();
  }
  @Override
  public void onBackPressed() {
    if (mIsAllowBackPress) {
      super.onBackPressed();
    }
  }

  /**
   * MATCH_DEFAULT_ONLY limits matches to activities declaring CATEGORY_DEFAULT, the ones an
   * implicit startActivity can reach; returns true when at least one resolves.
   */
  public boolean activityExists(Intent intent) {
    PackageManager packageManager = getPackageManager();
    ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    return resolveInfo != null;
  }

  @Override
  public void finish() {
    // Mirrors the same call at the start of onCreate, so it runs on every way the wizard closes
    // through finish.
    SftyApplication.clearSharedPrefsLinkup();
    if (mRequestCode != -1) {
      if (mGoToDashboard) {
      }
    }
    super.finish();
  }

  @Override
  public void onResponse(int requestCode, Bundle resultData) {
    super.onResponse(requestCode, resultData);
    // Only request code 23 is handled here, by dismissing the progress dialog; other codes get
    // only the base handling.
    switch (requestCode) {
      case 23:
        dismissProgressDialog();
        break;
    }
  }

  @Override
  public void showErrorConnectionToast() {
    if (mShowAlert) {
      super.showErrorConnectionToast();
    }
  }

  /**
   * Set id of the home for which this installation is performed.
   * @param homeId home id;
   */
  public void setHomeId(int homeId) {
    // Not kept in a field: the id goes through BasicAddHomeFragment.saveLinkupParams under
    // LINKUP_PARAM_HOME_ID, so readers must fetch it there.
    BasicAddHomeFragment.saveLinkupParams(BasicAddHomeFragment.LINKUP_PARAM_HOME_ID, homeId);
  }

  /**
   * Set id of MDU common area for which this installation is performed.
   * @param commonAreaId common area id.
   */
  public void setCommonAreaId(int commonAreaId) {
    this.commonAreaId = commonAreaId;
  }

  public int getCommonAreaId() {
    return commonAreaId;
  }

  public String getImpToken() {
    return mImpToken;
  }

  public void setImpToken(String token) {
    mImpToken = token;
  }

  public MduInvite getMduInvite() {
    return mMduInvite;
  }

  public void setMduInvite(MduInvite invite) {
    mMduInvite = invite;
  }

  public boolean isShowAlert() {
    return mShowAlert;
  }

  public List<ScanResult> getScanResultList() {
    return mScanResultList;
  }

  public void setScanResultList(List<ScanResult> scanResultList) {
    this.mScanResultList = scanResultList;
  }

  /**
   * Get flag whether installation is performed for existing home.
   * @return whether home exist.
   */
  public boolean isHomeExists() {
    return mIsHomeExists;
  }

  /**
   * Set flag whether installation is performed for existing home.
   * @param isExists new value.
   */
  public void setIsHomeExists(boolean isExists) {
    mIsHomeExists = isExists;
  }

  /**
   * Replace the displayed fragment with another one for home creation.
   */
  private void navigateToAddNewHomeFragment() {
    // Replaced without a back stack entry, so back from this screen leaves the activity instead of
    // returning to an earlier fragment.
    AddNewHomeFragment fragment = AddNewHomeFragment.newInstance(mHomesCount);
    FragmentUtil.replaceFragmentWithoutBackStack(getSupportFragmentManager(), fragment);
  }

  @Override
  public void setNextButtonVisible(boolean isVisible) {
    // GONE rather than INVISIBLE, so the hidden button also gives up its layout space.
    mNextButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    mNextButton.requestLayout();
  }

  @Override
  public void setOnClickRunnable(Runnable runnable) {
    this.mOnClickRunnable = runnable;
  }

  @Override
  public void setScreenBackground(@ColorRes int colorRes) {
    // colorRes is a resource id; it is resolved to a color value before being applied to the root
    // layout.
    int color = getResources().getColor(colorRes);
    mRootLayout.setBackgroundColor(color);
  }

  @Override
  public void setNextButtonText(String text) {
    // The given text goes through getAppString before it is shown.
    mNextButton.setText(getAppString(text));
  }

  @Override
  public void showPushNotification(boolean show) {
    mShowAlert = show;
  }

  @Override
  public void onClick(View v) {
    // Clicks are ignored until a runnable has been set, and only the latest runnable passed to
    // setOnClickRunnable runs.
    if (mOnClickRunnable != null) {
      mOnClickRunnable.run();
    }
  }

  @Override
  public void allowBackPress(boolean allow) {
    mIsAllowBackPress = allow;
  }

  private GpsStatusChangeListener gpsStatusChangeListener;

  @Override
  public void setGpsStatusChangeListener(GpsStatusChangeListener listener) {
    gpsStatusChangeListener = listener;
  }

  public Contact getCreatedContact() {
    if (mCreatedContact != null) {
      // One-shot read: the stored contact is cloned and the field cleared, so a second call
      // returns null until a new contact is stored.
      Contact returnValue = (Contact) mCreatedContact.clone();
      mCreatedContact = null;
      return returnValue;
    } else {
      return null;
    }
  }

  public void setResidentId(Integer id) {
    mResidentId = id;
  }

  public Integer getResidentId() {
    return mResidentId;
  }

  public void setMduId(Integer mduId) {
    mMduId = mduId;
  }

  public Integer getMduId() {
    return mMduId;
  }

  public void returnToDashboard(boolean goToDashboard) {
    mGoToDashboard = goToDashboard;
  }

  /**
   * Return whether default application font should be used.
   * @return font flag.
   */
  @Override
  public boolean useCustomFontByDefault() {
    return false;
  }

  public DeviceNamePresenter.DeviceNamesProvider getDeviceNamesProvider() {
    // Inside the anonymous LoaderCallbacks, this refers to the callbacks object, so the activity
    // is captured here for the cursorToMap call.
    final LinkupActivity activity = this;
    // Each subscription starts the default-names loader (LOADER_ID_LINKUP_DEFAULT_NAMES_LIST) and
    // completes with a place-name-to-icon map. A Single delivers only its first result, so later
    // reloads or the reset callback are dropped for that subscriber.
    return () -> Single.create(emitter -> {
      try {
        getSupportLoaderManager().initLoader(LoaderIdConstants.LOADER_ID_LINKUP_DEFAULT_NAMES_LIST, null,
            new LoaderManager.LoaderCallbacks<Cursor>() {
          @NonNull
          @Override
          public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Only LOADER_ID_LINKUP_DEFAULT_NAMES_LIST is served, and onLoadFinished checks the
            // same id.
            if (id == LoaderIdConstants.LOADER_ID_LINKUP_DEFAULT_NAMES_LIST) {
              // Built with the application context, so the loader does not hold the activity.
              return new DeviceNameCursorLoader(SftyApplication.getAppContext());
            } else {
              return null;
            }
          }

          @Override
          public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
            if (loader.getId() == LoaderIdConstants.LOADER_ID_LINKUP_DEFAULT_NAMES_LIST) {
              emitter.onSuccess(activity.cursorToMap(data));
            }
          }

          @Override
          public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            // A reset yields an empty map; since a Single takes only its first result, this
            // reaches the subscriber only if no load finished before.
            emitter.onSuccess(Collections.emptyMap());
          }
        });
      } catch (Exception e) {
        // Failures thrown while starting the loader reach subscribers through onError.
        emitter.onError(e);
      }
    });
  }

  /**
   * Builds an insertion-ordered map from PLACE_NAME to a one-character string made from ICON_CODE.
   * Integer.decode accepts decimal, 0x or # hex, or leading-0 octal text, and the value is cast to
   * a char, so 0x41 becomes 65 and then A. An empty cursor returns the immutable empty map, a
   * repeated place name overwrites the icon but keeps its first position, and non-numeric icon
   * text throws NumberFormatException.
   */
  final Map<String, String> cursorToMap(Cursor cursor) {
    int count = cursor.getCount();
    if (count == 0) {
      return Collections.emptyMap();
    }
    Map<String, String> map = new LinkedHashMap<>(count);
    // Rewinds before iterating, since the cursor handed over by the loader may already have been
    // moved by an earlier read.
    cursor.moveToPosition(-1);
    while (cursor.moveToNext()) {
      String deviceDefaultName = cursor.getString(cursor.getColumnIndex(
          "PLACE_NAME"));
      String deviceDefaultIcon = String.valueOf((char) Integer.decode(cursor.getString(cursor
          .getColumnIndex("ICON_CODE"))).intValue());
      map.put(deviceDefaultName, deviceDefaultIcon);
    }
    return map;
  }

  @Override
  public void onItemDeleted(String action) {
    // Only the apartment-device-deleted action goes back, by two fragment levels; popBackStack is
    // asynchronous, so both pops run later on the main thread.
    if ("extra_apartment_device_deleted".equals(action)) {
      FragmentManager fm = getSupportFragmentManager();
      fm.popBackStack();
      fm.popBackStack();
    }
  }

  @Override
  public void saveMduItem(MduItem item) {
    // Upserts by id: an existing item with the same id is replaced in place, keeping its position,
    // otherwise the item is appended; every save notifies subscribers with the live list.
    MduItem foundItem = getMduItem(item.getId());
    if (foundItem == null) {
      items.add(item);
    } else {
      int index = items.indexOf(foundItem);
      items.set(index, item);
    }
    notifyInstallerObserver(items);
  }

  @Override
  public void saveMduItems(List<MduItem> addresses) {
    // An empty input clears the existing list object; a non-empty one becomes the backing list
    // itself, not a copy, so later changes the caller makes to it show up here.
    if (ObjectHelper.collectionSize(addresses) == 0) {
      items.clear();
    } else {
      this.items = addresses;
    }
    notifyInstallerObserver(items);
  }

  @Override
  public MduItem getMduItem(int id) {
    // Linear scan; the first item with the id wins and null means none matched.
    for (MduItem residentItem : items) {
      if (residentItem.getId() == id) {
        return residentItem;
      }
    }
    return null;
  }

  @Override
  public List<MduItem> getMduItems() {
    return items;
  }

  private Subject<List<MduItem>> installerObservable;

  @Override
  public Observable<List<MduItem>> subscribeToChanges() {
    // Created lazily on the first call; PublishSubject does not replay, so saves made before a
    // subscription are never delivered to it.
    if (installerObservable == null) {
      installerObservable = PublishSubject.create();
    }
    return installerObservable;
  }

  private void notifyInstallerObserver(List<MduItem> items) {
    // Notifications are dropped until someone has called subscribeToChanges.
    if (installerObservable != null) {
      installerObservable.onNext(items);
    }
  }

  @Override
  public void addingDeviceToHome(int residentId) {
    // This and the three following callbacks each build a use case through a CreateSenseUseCase
    // factory and start its wizard at once.
    CreateSenseUseCase.createDeviceInMduApartment(this, residentId).startLinkupWizard();
  }

  @Override
  public void replacingDeviceInHome(int residentId, int commonAreaId, int deviceId) {
    CreateSenseUseCase.replaceDeviceInMduApartment(this, residentId, commonAreaId, deviceId).startLinkupWizard();
  }

  @Override
  public void addingDeviceToCommonArea(int commonAreaId) {
    CreateSenseUseCase.createDeviceInCommonArea(this, commonAreaId).startLinkupWizard();
  }

  @Override
  public void replacingDeviceInCommonArea(int commonAreaId, int addressId, int deviceId) {
    CreateSenseUseCase.replaceDeviceInCommonArea(this, commonAreaId, addressId, deviceId).startLinkupWizard();
  }

  @Override
  public void addingDeviceToMdu(int mduId, String commonAreaName, int commonAreaTypeId,
                                String commonAreaTypeName) {
    // The factory takes commonAreaTypeId before commonAreaName, the reverse of this method's
    // parameter order.
    CreateHomeWithSenseUseCase.createHomeInMdu(this, mduId, commonAreaTypeId, commonAreaName,
        commonAreaTypeName).startLinkupWizard();
  }
}
