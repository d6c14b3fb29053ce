/*
 * Maps layout resource ids and layout tags to the generated binding classes, and BR field ids to
 * their property names, for the Android data binding framework. A layout id is first turned into a
 * small local number through INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then checks the root view's
 * tag against the one expected tag and builds the matching binding. getLayoutId goes the other
 * way, from a tag string back to the resource id, so its keys must stay identical to the tags
 * tested in getDataBinder. The two nested lookup classes hold static tables that are filled once,
 * the first time each one is used.
 */
package com.solvedor.com;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.solvedor.com.databinding.ApartmentDeviceDetailsBindingImpl;
import com.solvedor.com.databinding.AuthNewPasswordBindingImpl;
import com.solvedor.com.databinding.AuthUserDataBindingImpl;
import com.solvedor.com.databinding.ChangePasswordBindingImpl;
import com.solvedor.com.databinding.DashboardHomeBindingImpl;
import com.solvedor.com.databinding.DeviceDetailsBindingImpl;
import com.solvedor.com.databinding.DevicePropertyBindingImpl;
import com.solvedor.com.databinding.DeviceSettingBindingImpl;
import com.solvedor.com.databinding.HomeAddressBindingImpl;
import com.solvedor.com.databinding.SmartDeviceDetailsBindingImpl;
import com.solvedor.com.databinding.ViewDeviceSettingColorBindingImpl;
import com.solvedor.com.databinding.ViewDeviceSettingConnectionBindingImpl;
import com.solvedor.com.databinding.ViewDeviceSettingNameBindingImpl;
import com.solvedor.com.databinding.ViewDeviceSettingRemoveBindingImpl;
import com.solvedor.com.databinding.ViewDeviceSettingSwitcherBindingImpl;
import com.solvedor.com.databinding.ViewGatewaySettingConnectionTypeBindingImpl;
import com.solvedor.com.databinding.ViewSmartDevicePropertyBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local layout numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder reads 0 as "not one of ours"; a new layout needs a fresh number above 0 and a
   * matching case in getDataBinder.
   */
  private static final int LAYOUT_ACTIVITYCHANGEPASSWORD = 1;

  private static final int LAYOUT_ACTIVITYDEVICEDETAILS = 2;

  private static final int LAYOUT_ACTIVITYHOMEADDRESS = 3;

  private static final int LAYOUT_ACTIVITYSMARTDEVICEDETAILS = 4;

  private static final int LAYOUT_FRAGMENTAPARTMENTDEVICEDETAILS = 5;

  private static final int LAYOUT_FRAGMENTAUTHNEWPASSWORD = 6;

  private static final int LAYOUT_FRAGMENTAUTHUSERDATA = 7;

  private static final int LAYOUT_FRAGMENTHOMECARD = 8;

  private static final int LAYOUT_VIEWDEVICEPROPERTY = 9;

  private static final int LAYOUT_VIEWDEVICESETTING = 10;

  private static final int LAYOUT_VIEWDEVICESETTINGCOLOR = 11;

  private static final int LAYOUT_VIEWDEVICESETTINGCONNECTION = 12;

  private static final int LAYOUT_VIEWDEVICESETTINGNAME = 13;

  private static final int LAYOUT_VIEWDEVICESETTINGREMOVE = 14;

  private static final int LAYOUT_VIEWDEVICESETTINGSWITCHER = 15;

  private static final int LAYOUT_VIEWGATEWAYSETTINGCONNECTIONTYPE = 16;

  private static final int LAYOUT_VIEWSMARTDEVICEPROPERTY = 17;

  /**
   * Holds 17 entries, one for each local constant; the keys are R.layout ids and the values are
   * the local numbers used by the switch in getDataBinder.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(17);

  static {
    // Each put pairs a generated resource id with its local number, for example
    // R.layout.view_device_setting with 10; adding a layout without a put here means getDataBinder
    // returns null for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_change_password, LAYOUT_ACTIVITYCHANGEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device_details, LAYOUT_ACTIVITYDEVICEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home_address, LAYOUT_ACTIVITYHOMEADDRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_smart_device_details, LAYOUT_ACTIVITYSMARTDEVICEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_apartment_device_details, LAYOUT_FRAGMENTAPARTMENTDEVICEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_auth_new_password, LAYOUT_FRAGMENTAUTHNEWPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_auth_user_data, LAYOUT_FRAGMENTAUTHUSERDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_card, LAYOUT_FRAGMENTHOMECARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_device_property, LAYOUT_VIEWDEVICEPROPERTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_device_setting, LAYOUT_VIEWDEVICESETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_device_setting_color, LAYOUT_VIEWDEVICESETTINGCOLOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_device_setting_connection, LAYOUT_VIEWDEVICESETTINGCONNECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_device_setting_name, LAYOUT_VIEWDEVICESETTINGNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_device_setting_remove, LAYOUT_VIEWDEVICESETTINGREMOVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_device_setting_switcher, LAYOUT_VIEWDEVICESETTINGSWITCHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_gateway_setting_connection_type, LAYOUT_VIEWGATEWAYSETTINGCONNECTIONTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_smart_device_property, LAYOUT_VIEWSMARTDEVICEPROPERTY);
  }

  /**
   * Builds the binding for a single root view, or returns null when layoutId is not in the table.
   * A known layout whose view has no tag throws RuntimeException, and one with any other tag
   * throws IllegalArgumentException. Binding class names do not always follow the layout name, for
   * example fragment_home_card gives DashboardHomeBindingImpl, so the pairing has to be read from
   * the cases.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id that was never put into the table yields 0, which skips the whole block and
    // reaches the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked before the switch, so a known layout inflated without its tag fails
      // here, whatever case it would have matched.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCHANGEPASSWORD: {
          // The expected tag is "layout/" plus the layout name plus "_0", the same string used as
          // a key in InnerLayoutIdLookup; equals is called on the literal, so any non-String tag
          // simply fails the match.
          if("layout/activity_change_password_0".equals(tag)) {
            return new ChangePasswordBindingImpl(component, view);
          }
          // Reached when the view belongs to a known layout but carries a different tag, for
          // example a view tagged for view_device_setting passed with the id of
          // view_device_setting_color.
          throw new IllegalArgumentException("The tag for activity_change_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDEVICEDETAILS: {
          if("layout/activity_device_details_0".equals(tag)) {
            return new DeviceDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_device_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOMEADDRESS: {
          if("layout/activity_home_address_0".equals(tag)) {
            return new HomeAddressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_home_address is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSMARTDEVICEDETAILS: {
          if("layout/activity_smart_device_details_0".equals(tag)) {
            return new SmartDeviceDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_smart_device_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAPARTMENTDEVICEDETAILS: {
          if("layout/fragment_apartment_device_details_0".equals(tag)) {
            return new ApartmentDeviceDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_apartment_device_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUTHNEWPASSWORD: {
          if("layout/fragment_auth_new_password_0".equals(tag)) {
            return new AuthNewPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_auth_new_password is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUTHUSERDATA: {
          if("layout/fragment_auth_user_data_0".equals(tag)) {
            return new AuthUserDataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_auth_user_data is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMECARD: {
          if("layout/fragment_home_card_0".equals(tag)) {
            return new DashboardHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_card is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDEVICEPROPERTY: {
          if("layout/view_device_property_0".equals(tag)) {
            return new DevicePropertyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_device_property is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDEVICESETTING: {
          if("layout/view_device_setting_0".equals(tag)) {
            return new DeviceSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_device_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDEVICESETTINGCOLOR: {
          if("layout/view_device_setting_color_0".equals(tag)) {
            return new ViewDeviceSettingColorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_device_setting_color is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDEVICESETTINGCONNECTION: {
          if("layout/view_device_setting_connection_0".equals(tag)) {
            return new ViewDeviceSettingConnectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_device_setting_connection is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDEVICESETTINGNAME: {
          if("layout/view_device_setting_name_0".equals(tag)) {
            return new ViewDeviceSettingNameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_device_setting_name is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDEVICESETTINGREMOVE: {
          if("layout/view_device_setting_remove_0".equals(tag)) {
            return new ViewDeviceSettingRemoveBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_device_setting_remove is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDEVICESETTINGSWITCHER: {
          if("layout/view_device_setting_switcher_0".equals(tag)) {
            return new ViewDeviceSettingSwitcherBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_device_setting_switcher is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWGATEWAYSETTINGCONNECTIONTYPE: {
          if("layout/view_gateway_setting_connection_type_0".equals(tag)) {
            return new ViewGatewaySettingConnectionTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_gateway_setting_connection_type is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSMARTDEVICEPROPERTY: {
          if("layout/view_smart_device_property_0".equals(tag)) {
            return new ViewSmartDevicePropertyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_smart_device_property is invalid. Received: " + tag);
        }
      }
    }
    // Also returned for any id whose local number is 0, that is, any layout this mapper does not
    // list.
    return null;
  }

  /**
   * Multi-root variant: a null or empty array returns null before any lookup, and only the first
   * view's tag is checked. The switch has no cases, so even a listed layout with a tagged first
   * view ends at return null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is read; the other roots are never inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Turns a tag string back into its R.layout id; a null tag or a tag not in the table both give
   * 0. Example: "layout/view_device_setting_0" returns R.layout.view_device_setting, and
   * getDataBinder maps that id to local 10 and DeviceSettingBindingImpl.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the property name for a BR id, or null when the id is not in the table; for example 5
   * gives "viewModel" and 12 gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * BR id to property name table, loaded on first access to sKeys by normal Java class
   * initialisation.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(13);

    static {
      // Id 0 is the "_all" entry; names 1 to 11 follow in the order put here.
      sKeys.put(0, "_all");
      sKeys.put(1, "dimmerSetting");
      sKeys.put(2, "view");
      sKeys.put(3, "address");
      sKeys.put(4, "property");
      sKeys.put(5, "viewModel");
      sKeys.put(6, "details");
      sKeys.put(7, "deviceTitle");
      sKeys.put(8, "device");
      sKeys.put(9, "setting");
      sKeys.put(10, "home");
      sKeys.put(11, "info");
    }
  }

  /**
   * Tag to R.layout id table for getLayoutId, also loaded on first access; every key must equal
   * the tag literal tested in the matching getDataBinder case.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(17);

    static {
      sKeys.put("layout/activity_change_password_0", com.solvedor.com.R.layout.activity_change_password);
      sKeys.put("layout/activity_device_details_0", com.solvedor.com.R.layout.activity_device_details);
      sKeys.put("layout/activity_home_address_0", com.solvedor.com.R.layout.activity_home_address);
      sKeys.put("layout/activity_smart_device_details_0", com.solvedor.com.R.layout.activity_smart_device_details);
      sKeys.put("layout/fragment_apartment_device_details_0", com.solvedor.com.R.layout.fragment_apartment_device_details);
      sKeys.put("layout/fragment_auth_new_password_0", com.solvedor.com.R.layout.fragment_auth_new_password);
      sKeys.put("layout/fragment_auth_user_data_0", com.solvedor.com.R.layout.fragment_auth_user_data);
      sKeys.put("layout/fragment_home_card_0", com.solvedor.com.R.layout.fragment_home_card);
      sKeys.put("layout/view_device_property_0", com.solvedor.com.R.layout.view_device_property);
      sKeys.put("layout/view_device_setting_0", com.solvedor.com.R.layout.view_device_setting);
      sKeys.put("layout/view_device_setting_color_0", com.solvedor.com.R.layout.view_device_setting_color);
      sKeys.put("layout/view_device_setting_connection_0", com.solvedor.com.R.layout.view_device_setting_connection);
      sKeys.put("layout/view_device_setting_name_0", com.solvedor.com.R.layout.view_device_setting_name);
      sKeys.put("layout/view_device_setting_remove_0", com.solvedor.com.R.layout.view_device_setting_remove);
      sKeys.put("layout/view_device_setting_switcher_0", com.solvedor.com.R.layout.view_device_setting_switcher);
      sKeys.put("layout/view_gateway_setting_connection_type_0", com.solvedor.com.R.layout.view_gateway_setting_connection_type);
      sKeys.put("layout/view_smart_device_property_0", com.solvedor.com.R.layout.view_smart_device_property);
    }
  }
}
