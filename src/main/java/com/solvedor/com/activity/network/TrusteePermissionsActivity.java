/*
 * Shows one trustee's contact details and its notification permission, and lets the user toggle
 * that permission or delete the trustee. onCreate loads the trustee from the local database by the
 * intent's id, fills the contact bar, and builds a separator-plus-permission list into the inner
 * adapter. A checkbox tap sends an update request. When the update response reaches onResponse,
 * the trustee is re-read and the list rebuilt, so mTrustee and the adapter's list are state that
 * both paths refresh. When opened just after creation, delete is hidden, and both continue and
 * back return RESULT_OK.
 */
package com.solvedor.com.activity.network;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.db.dao.TrusteeDao;
import com.solvedor.com.dialog.BaseDialog;
import com.solvedor.com.handler.push.PushUiListener;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.Trustee;
import com.solvedor.com.models.permission.PermissionHolder;
import com.solvedor.com.models.permission.PermissionModel;
import com.solvedor.com.models.permission.PermissionSeparator;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.TrusteeWebHelper;
import com.solvedor.com.service.retrofit.response.TrusteeResponse;
import com.solvedor.com.view.DividerItemDecoration;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TrusteePermissionsActivity extends BaseAppCompatActivity implements View.OnClickListener,
		PushUiListener {

	/**
	 * Boolean intent extra. When true, the screen hides delete, shows continue, and back sets
	 * RESULT_OK before finishing.
	 */
	static final String EXTRA_JUST_CREATED = "extra_just_created";

	/**
	 * Taken from the "extra_trustee_id" extra, or -1 if missing. Used for the database lookup, the
	 * web calls, and matching delete responses and pushes to this screen.
	 */
	private int mTrusteeId;
	/**
	 * Stays null if the lookup throws. initContactBar and generateList then fall back to intent
	 * extras and an unchecked box.
	 */
	private Trustee mTrustee;
	private PermissionsAdapter mAdapter;
	private boolean mJustCreated;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trustee_permissions);
		initToolbar(R.id.toolbar_main_layout);

		mTrusteeId = getIntent().getIntExtra("extra_trustee_id", -1);

		// Must run before initContactBar and generateList, since both read mTrustee.
		fetchTrustee();
		initContactBar();

		// Created before generateList, which writes straight into the adapter's list field.
		mAdapter = new PermissionsAdapter();

		RecyclerView recyclerView = findViewById(R.id.activity_trustee_permissions_list);
		recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(mAdapter);

		mJustCreated = getIntent().getBooleanExtra(EXTRA_JUST_CREATED, false);
		if (mJustCreated) {
			findViewById(R.id.activity_trustee_permissions_btn_delete).setVisibility(View.GONE);
			findViewById(R.id.activity_trustee_permissions_btn_continue).setVisibility(View.VISIBLE);
		}

		// Listeners go on both buttons in either mode; only the visible one can be tapped.
		findViewById(R.id.activity_trustee_permissions_btn_delete).setOnClickListener(this);
		findViewById(R.id.activity_trustee_permissions_btn_continue).setOnClickListener(this);

		generateList();
	}

	@Override
	public void onResponse(int requestCode, Bundle bundle) {
		super.onResponse(requestCode, bundle);
		switch (requestCode) {
			// notification settings updated
			case WebServiceConstants.KEY_ON_UPDATE_TRUSTEE:
				dismissProgressBarInActionBar();
				// Re-reading before rebuilding makes the checkbox show the value now held in the
				// database, replacing the state the tap left on it.
				fetchTrustee();
				generateList();
				break;

			// trustee deleted
			case WebServiceConstants.KEY_ON_DELETE_TRUSTEE:
				dismissProgressDialog();
				TrusteeResponse response = (TrusteeResponse)
						bundle.getSerializable("extra_response");
				// The progress dialog is dismissed for any delete response, but the screen closes
				// only when the deleted trustee's id equals mTrusteeId.
				if (response != null && response.getTrustee() != null && mTrusteeId == response.getTrustee().getId()) {
					finish();
				}
				break;
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.activity_trustee_permissions_btn_delete) {
			showProgressDialog();
			TrusteeWebHelper.deleteTrustee(mTrusteeId);
		} else if (view.getId() == R.id.activity_trustee_permissions_btn_continue) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (mJustCreated) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	private void fetchTrustee() {
		try {
			// On SQLException mTrustee keeps its previous value, which is null on the first call
			// from onCreate.
			mTrustee = new TrusteeDao(this).getDao().queryForId(mTrusteeId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void initContactBar() {
		TextView name = findViewById(R.id.item_contact_bar_tv_name);
		TextView phone = findViewById(R.id.item_contact_bar_tv_phone);
		ImageView avatar = findViewById(R.id.item_contact_bar_iv_avatar);

		// Without a stored trustee and contact, the name and phone come from intent extras, the
		// avatar gets no URL, and the toolbar title is left unchanged.
		if (mTrustee != null && mTrustee.getContact() != null) {
			Contact contact = mTrustee.getContact();
			name.setText(contact.getFullName());
			phone.setText(contact.getPhone());
			AvatarUtils.displayAvatar(contact.hasAvatar(), contact.getAvatarUrl(), avatar, contact.getFullName());

			setToolbarTitle(getAppString("trustee_detail_title"));
		} else {
			String fullName = getIntent().getStringExtra("extra_full_name");
			String phoneNumber = getIntent().getStringExtra("extra_phone");

			name.setText(fullName);
			phone.setText(phoneNumber);
			AvatarUtils.displayAvatar(null, avatar, fullName);
		}
	}

	/**
	 * Builds exactly two rows: index 0 is the alarm separator and index 1 the permission, checked
	 * only when mTrustee is non-null and isNotifyBySms() is true. The adapter's list is replaced
	 * whole and every row redrawn.
	 */
	private void generateList() {
		List<PermissionHolder> list = new ArrayList<>();

		PermissionSeparator separator = new PermissionSeparator();
		separator.setIconId(R.drawable.icon_alarm);
		separator.setTitle(mLocalizedStrings.getMessage("help_me_personal_alarm"));

		list.add(separator);

		PermissionModel model = new PermissionModel();
		model.setTitle(mLocalizedStrings.getMessage("receive_help_me_alarms?"));
		model.setDescription(mLocalizedStrings.getMessage("receive_help_me_alarms_note"));
		model.setSelected(mTrustee != null && mTrustee.isNotifyBySms());
		list.add(model);

		mAdapter.permissions = list;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Push types 2 and 3 show the push message in an alert, and all other types are ignored. Only
	 * after OK does the screen close, and only if the push's trustee_id equals mTrusteeId.
	 */
	@Override
	public void onPush(int what, JsonObject data, String message) {
		switch (what) {
			case 2:
			case 3:
				final JsonObject pushBody = data;
				BaseDialog.showAlertOkButton(this, message, false, new Runnable() {
					@Override
					public void run() {
						if (pushBody.get("trustee_id").getAsInt() == mTrusteeId) {
							finish();
						}
					}
				});
				break;
		}
	}

	/**
	 * Rows come from the outer permissions list. getItemViewType maps PermissionModel items to
	 * TYPE_PERMISSION and every other PermissionHolder to TYPE_SEPARATOR, and the bind casts rely
	 * on that mapping.
	 */
	private class PermissionsAdapter extends RecyclerView.Adapter<PermissionsAdapter.BaseViewHolder> {

		private static final int TYPE_PERMISSION = 0;
		private static final int TYPE_SEPARATOR = 1;

		/**
		 * Starts empty, so getItemCount is 0 until generateList assigns a list.
		 */
		private List<PermissionHolder> permissions;

		public PermissionsAdapter() {
			super();
			this.permissions = new ArrayList<>();
		}

		@Override
		public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			BaseViewHolder viewHolder;
			View view;

			switch (viewType) {
				case TYPE_PERMISSION:
					view = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.item_trustee_permission, parent, false);
					view.setBackgroundResource(R.color.transparent);
					viewHolder = new PermissionViewHolder(view);
					break;

				case TYPE_SEPARATOR:
					view = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.item_trustee_permissions_divider, parent, false);

					viewHolder = new SeparatorViewHolder(view);
					break;

				// getItemViewType only returns the two types above, so this branch is not reached
				// from it.
				default:
					viewHolder = null;
					break;
			}

			return viewHolder;
		}

		@Override
		public void onBindViewHolder(BaseViewHolder holder, int position) {
			switch (holder.getItemViewType()) {
				case TYPE_PERMISSION:
					PermissionViewHolder permissionHolder = (PermissionViewHolder) holder;
					// The cast matches because TYPE_PERMISSION is returned only for
					// PermissionModel items at this position.
					PermissionModel permission = (PermissionModel) permissions.get(position);
					permissionHolder.title.setText(permission.getTitle());
					permissionHolder.description.setText(permission.getDescription());
					permissionHolder.checkBox.setChecked(permission.isSelected());
					break;

				case TYPE_SEPARATOR:
					SeparatorViewHolder separatorHolder = (SeparatorViewHolder) holder;
					PermissionSeparator separator = (PermissionSeparator) permissions.get(position);
					separatorHolder.title.setText(separator.getTitle());
					// The separator's icon is drawn beside its title rather than in its own view.
					separatorHolder.setIcon(separator.getIconId());
					break;
			}
		}

		@Override
		public int getItemViewType(int position) {
			PermissionHolder item = permissions.get(position);

			if (item instanceof PermissionModel) {
				return TYPE_PERMISSION;
			} else {
				return TYPE_SEPARATOR;
			}
		}

		@Override
		public int getItemCount() {
			return permissions.size();
		}

		class SeparatorViewHolder extends BaseViewHolder {

			private TextView title;

			public SeparatorViewHolder(View itemView) {
				super(itemView);
				title = itemView.findViewById(R.id.item_trustee_permissions_divider);
			}

			public void setIcon(int resId) {
				// The resource id goes on the left side; the zeros leave top, right and bottom
				// without a drawable.
				title.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
			}
		}


		class PermissionViewHolder extends BaseViewHolder implements View.OnClickListener {

			private TextView title;
			private TextView description;
			private CheckBox checkBox;

			public PermissionViewHolder(View itemView) {
				super(itemView);

				title = itemView.findViewById(R.id.item_trustee_permission_tv_title);
				description = itemView.findViewById(R.id.item_trustee_permission_tv_desc);
				checkBox = itemView.findViewById(R.id.item_trustee_permission_check_box);
				// Only the checkbox reacts to taps, not the whole row.
				checkBox.setOnClickListener(this);
			}

			@Override
			public void onClick(View view) {
				// The checkbox has already toggled when this fires, so isChecked() is the new
				// value. It stays as tapped until response KEY_ON_UPDATE_TRUSTEE rebuilds the list
				// from the database.
				showProgressBarInActionBar();
				JsonObject requestParams = new JsonObject();
				// The request body carries only the notify_by_sms key.
				requestParams.addProperty("notify_by_sms", checkBox.isChecked());
				TrusteeWebHelper.updateTrusteeNotifications(mTrusteeId, requestParams);
			}
		}

		public class BaseViewHolder extends RecyclerView.ViewHolder {

			public BaseViewHolder(View itemView) {
				super(itemView);
			}
		}
	}
}
