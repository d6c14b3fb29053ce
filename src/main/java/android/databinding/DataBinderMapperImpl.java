/*
 * Creates data-binding objects for the app's layouts and translates layout tags and binding ids.
 * getDataBinder takes a layout resource id and a root view whose tag must be the matching
 * "layout/<name>_0" string, then builds the binding class for that layout. getLayoutId does the
 * reverse and turns such a tag back into its layout id. convertBrIdToString turns a numeric
 * binding id into its property name by indexing the InnerBrLookup table. The two switches must
 * list the same layouts and tag strings, or a layout found by tag would get no binding.
 */
package android.databinding;

import com.solvedor.com.R;

/**
 * Has no state of its own; each lookup depends only on its arguments, the R constants and the
 * static key table.
 */
class DataBinderMapperImpl extends android.databinding.DataBinderMapper {

  public DataBinderMapperImpl() {
  }

  /**
   * Two checks guard each supported layout: the root view must carry a tag, and that tag must
   * equal the exact string expected for the layout. A missing tag throws RuntimeException, a wrong
   * tag throws IllegalArgumentException, and a layout id outside the switch returns null.
   */
  @Override
  public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
    // Each case repeats the same read, null check and compare, differing only in the expected tag
    // and the binding class it builds.
    switch(layoutId) {
      case  R.layout.activity_change_password: {
        // The tag is read from the root view passed in, so the caller must supply the inflated
        // root and not a child view.
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        // The comparison is exact and case-sensitive, and the constant goes first so equals is
        // never called on a null. For example, a tag of "layout/activity_change_password_1" or
        // "activity_change_password_0" fails here and reaches the throw below.
        if ("layout/activity_change_password_0".equals(tag)) {
          return new com.solvedor.com.databinding.ChangePasswordBindingImpl(bindingComponent, view);
        }
        // The received tag is placed in the message, which shows which layout the view really came
        // from when ids and views are mixed up.
        throw new IllegalArgumentException("The tag for activity_change_password is invalid. Received: " + tag);
      }
      case  R.layout.activity_device_details: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_device_details_0".equals(tag)) {
          return new com.solvedor.com.databinding.DeviceDetailsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_details is invalid. Received: " + tag);
      }
      case  R.layout.activity_home_address: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_home_address_0".equals(tag)) {
          return new com.solvedor.com.databinding.HomeAddressBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_home_address is invalid. Received: " + tag);
      }
      case  R.layout.activity_smart_device_details: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_smart_device_details_0".equals(tag)) {
          return new com.solvedor.com.databinding.SmartDeviceDetailsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_smart_device_details is invalid. Received: " + tag);
      }
      case  R.layout.fragment_apartment_device_details: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_apartment_device_details_0".equals(tag)) {
          return new com.solvedor.com.databinding.ApartmentDeviceDetailsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_apartment_device_details is invalid. Received: " + tag);
      }
      case  R.layout.fragment_auth_new_password: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_auth_new_password_0".equals(tag)) {
          return new com.solvedor.com.databinding.AuthNewPasswordBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_auth_new_password is invalid. Received: " + tag);
      }
      case  R.layout.fragment_auth_user_data: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_auth_user_data_0".equals(tag)) {
          return new com.solvedor.com.databinding.AuthUserDataBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_auth_user_data is invalid. Received: " + tag);
      }
      // This layout id builds DashboardHomeBindingImpl, so its binding class name does not follow
      // the layout name as most other cases do.
      case  R.layout.fragment_home_card: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_home_card_0".equals(tag)) {
          return new com.solvedor.com.databinding.DashboardHomeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home_card is invalid. Received: " + tag);
      }
      case  R.layout.view_device_property: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/view_device_property_0".equals(tag)) {
          return new com.solvedor.com.databinding.DevicePropertyBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_device_property is invalid. Received: " + tag);
      }
      case  R.layout.view_device_setting: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/view_device_setting_0".equals(tag)) {
          return new com.solvedor.com.databinding.DeviceSettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_device_setting is invalid. Received: " + tag);
      }
      case  R.layout.view_device_setting_color: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/view_device_setting_color_0".equals(tag)) {
          return new com.solvedor.com.databinding.ViewDeviceSettingColorBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_device_setting_color is invalid. Received: " + tag);
      }
      case  R.layout.view_device_setting_connection: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/view_device_setting_connection_0".equals(tag)) {
          return new com.solvedor.com.databinding.ViewDeviceSettingConnectionBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_device_setting_connection is invalid. Received: " + tag);
      }
      case  R.layout.view_device_setting_name: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/view_device_setting_name_0".equals(tag)) {
          return new com.solvedor.com.databinding.ViewDeviceSettingNameBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_device_setting_name is invalid. Received: " + tag);
      }
      case  R.layout.view_device_setting_remove: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/view_device_setting_remove_0".equals(tag)) {
          return new com.solvedor.com.databinding.ViewDeviceSettingRemoveBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_device_setting_remove is invalid. Received: " + tag);
      }
      case  R.layout.view_device_setting_switcher: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/view_device_setting_switcher_0".equals(tag)) {
          return new com.solvedor.com.databinding.ViewDeviceSettingSwitcherBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_device_setting_switcher is invalid. Received: " + tag);
      }
      case  R.layout.view_gateway_setting_connection_type: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/view_gateway_setting_connection_type_0".equals(tag)) {
          return new com.solvedor.com.databinding.ViewGatewaySettingConnectionTypeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_gateway_setting_connection_type is invalid. Received: " + tag);
      }
      case  R.layout.view_smart_device_property: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/view_smart_device_property_0".equals(tag)) {
          return new com.solvedor.com.databinding.ViewSmartDevicePropertyBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_smart_device_property is invalid. Received: " + tag);
      }
    }
    // Reached only when layoutId matches no case, such as a layout without data binding or a zero
    // id. Callers get null here instead of an exception.
    return null;
  }

  /**
   * No layout in this mapper is handled as a set of root views, so this overload returns null for
   * every input.
   */
  @Override
  public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
    return null;
  }
  /**
   * This is the reverse of the tag check in getDataBinder, so each tag here must match the string
   * that method expects for the same layout.
   */
  @Override
  public int getLayoutId(String tag) {
    // This guard is needed because a Java switch on a null String throws NullPointerException. A
    // null tag returns 0, the same as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // The match is on the whole string, so case order has no effect. For example,
    // "layout/view_device_setting_0" returns R.layout.view_device_setting, while
    // "layout/view_device_setting_color_0" matches its own separate case and never that one.
    switch(tag) {
      case "layout/activity_smart_device_details_0": {
        return  R.layout.activity_smart_device_details;
      }
      case "layout/view_device_setting_remove_0": {
        return  R.layout.view_device_setting_remove;
      }
      case "layout/activity_change_password_0": {
        return  R.layout.activity_change_password;
      }
      case "layout/view_device_setting_switcher_0": {
        return  R.layout.view_device_setting_switcher;
      }
      case "layout/view_device_setting_color_0": {
        return  R.layout.view_device_setting_color;
      }
      case "layout/activity_home_address_0": {
        return  R.layout.activity_home_address;
      }
      case "layout/view_device_property_0": {
        return  R.layout.view_device_property;
      }
      case "layout/activity_device_details_0": {
        return  R.layout.activity_device_details;
      }
      case "layout/fragment_apartment_device_details_0": {
        return  R.layout.fragment_apartment_device_details;
      }
      case "layout/view_gateway_setting_connection_type_0": {
        return  R.layout.view_gateway_setting_connection_type;
      }
      case "layout/fragment_home_card_0": {
        return  R.layout.fragment_home_card;
      }
      case "layout/view_device_setting_name_0": {
        return  R.layout.view_device_setting_name;
      }
      case "layout/view_device_setting_connection_0": {
        return  R.layout.view_device_setting_connection;
      }
      case "layout/fragment_auth_new_password_0": {
        return  R.layout.fragment_auth_new_password;
      }
      case "layout/view_smart_device_property_0": {
        return  R.layout.view_smart_device_property;
      }
      case "layout/view_device_setting_0": {
        return  R.layout.view_device_setting;
      }
      case "layout/fragment_auth_user_data_0": {
        return  R.layout.fragment_auth_user_data;
      }
      // Any tag not listed, including one with a different numeric suffix such as "_1", falls
      // through to the 0 below.
      default:
        break;
    }
    // A result of 0 means no layout, because aapt never assigns zero to a real resource id.
    return 0;
  }
  /**
   * The id is used directly as an index into sKeys. With the 12 entries shown, 0 gives "_all", 3
   * gives "device" and 11 gives "viewModel".
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Both bounds are checked, so a negative id or one of 12 or more returns null instead of
    // throwing ArrayIndexOutOfBoundsException.
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
      return InnerBrLookup.sKeys[localId];
    }
    return null;
  }
  /**
   * Because the table lives in a nested class, the JVM only builds it the first time
   * convertBrIdToString reads it.
   */
  private static class InnerBrLookup {
    /**
     * Each name's position is its binding id, so the order must match the ids that the binding
     * classes use. Inserting or reordering a name would change the name returned for every later
     * id.
     */
    static String[] sKeys = new String[]{
      "_all"
      ,"address"
      ,"details"
      ,"device"
      ,"deviceTitle"
      ,"dimmerSetting"
      ,"home"
      ,"info"
      ,"property"
      ,"setting"
      ,"view"
      ,"viewModel"
    };
  }
}
