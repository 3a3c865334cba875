/*
 * Lists every address-book contact with a checkbox and sends a ShareFoxcardFromContactTask for the
 * checked ones. A refresh clears the selection, hides the select bar and done action, reloads the
 * contacts and orders them by name with a Chinese-locale collator. checkedSets is the one
 * selection state: row checkboxes, the select-all box, the count text and the done action's
 * enabled flag all read or change it. When the task succeeds, friend requests are sent for the
 * user ids it reports through XMPPUtil, and the activity closes.
 */
package com.lanrarex.android;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lanrarex.android.task.ShareFoxcardFromContactTask;
import com.lanrarex.android.util.AddressBookUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.android.util.XMPPUtil;
import com.lanrarex.android.view.FoxflyAdapter;
import com.lanrarex.android.view.FoxflyListItem2CheckedHolder;
import com.lanrarex.android.widget.ActionManager;
import com.lanrarex.android.widget.ActionView;
import com.lanrarex.android.widget.FoxflyViewController;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ContactInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SelectContactActivity extends RefreshableFoxflyListActivity {

	private List<ContactInfo> contacts;
	/**
	 * Membership follows ContactInfo equality and hashing, and getView uses the same test to
	 * decide each row's checked state.
	 */
	private HashSet<ContactInfo> checkedSets;
	private Adapter adapter;
	private TextView inviteFriendsText;
	private CheckBox selectCheck;
	private LinearLayout selectView;
	private FoxflyViewController controller;
	private ActionView actionView;
	/**
	 * Id of the done action registered with the controller's action manager.
	 */
	private static final int ACTION_DONE = 1;

	public SelectContactActivity() {
		this.contacts = new ArrayList<ContactInfo>();
		this.checkedSets = new HashSet<ContactInfo>();
		this.adapter = new Adapter();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.selectView = (LinearLayout) this.findViewById(R.id.select_view);
		this.inviteFriendsText = (TextView) this
				.findViewById(R.id.invite_friend_text);
		this.selectCheck = (CheckBox) this.findViewById(R.id.select_check);
		// The select-all listener is attached before the first refresh, so onPreRefresh's
		// setChecked(false) clears the selection through it whenever the box was checked.
		this.selectCheck
				.setOnCheckedChangeListener(this.onSelectCheckedChangedListener);
		this.actionView = (ActionView) this.findViewById(R.id.action);
		// The controller and its done action must exist before refresh, because onRefreshOk and
		// the checkbox listeners look up ACTION_DONE.
		this.controller = new FoxflyViewController(this);
		this.onCreateActions(this.getActionManager());
		this.refresh();
	}

	@Override
	protected ListAdapter getAdapter() {
		return this.adapter;
	}

	@Override
	protected int getLayout() {
		return R.layout.select_contact_activity;
	}

	@Override
	public void onPreRefresh() {
		super.onPreRefresh();
		// Selection from the previous contact list is dropped, and the select bar and done action
		// stay hidden until onRefreshOk finds contacts.
		this.checkedSets.clear();
		this.selectCheck.setChecked(false);
		this.selectView.setVisibility(View.GONE);
		this.actionView.setVisibility(View.GONE);
	}

	public void onRefresh() throws FoxflyException {
		setSortedContacts(AddressBookUtil.getAllContactsInfo(this)
				.getContacts());
	}

	/**
	 * Returns each distinct name once, ordered by a Collator for Locale.CHINA; the HashSet removes
	 * duplicates, and the order before sorting does not matter.
	 */
	private List<String> getSortedContacts(List<ContactInfo> infos) {
		List<String> names = new ArrayList<String>();
		Iterator<ContactInfo> iterator = infos.iterator();
		while (iterator.hasNext()) {
			ContactInfo info = iterator.next();
			names.add(info.getName());
		}
		HashSet<String> hashSet = new HashSet<String>(names);
		names.clear();
		names.addAll(hashSet);
		Collections.sort(names, Collator.getInstance(Locale.CHINA));
		return names;
	}

	private void setSortedContacts(List<ContactInfo> contactInfos) {
		// For each sorted name, adds every contact with that name, so contacts sharing a name end
		// up next to each other in their input order. For example, names B, A, B become A, B, B.
		// The loop is quadratic in the number of contacts.
		this.contacts.clear();
		for (String name : this.getSortedContacts(contactInfos)) {
			for (ContactInfo contactInfo : contactInfos) {
				if (name.equals(contactInfo.getName())) {
					this.contacts.add(contactInfo);
				}
			}
		}

	}

	@Override
	public void onRefreshOk() {
		super.onRefreshOk();
		// With no contacts the selection controls stay hidden. Otherwise the count text shows the
		// current selection size, which is 0 right after a refresh.
		if (!this.contacts.isEmpty()) {
			this.selectView.setVisibility(View.VISIBLE);
			this.actionView.setVisibility(View.VISIBLE);
			this.updateInviteFrinedsText(this.checkedSets.size());
			this.getActionManager().getAction(ACTION_DONE)
					.setEnabled(!this.checkedSets.isEmpty());
		}
	}

	@Override
	protected String getEmptyInfo() {
		return this.getString(R.string.no_contact);
	}

	public ActionManager getActionManager() {
		return this.controller.getActionManager();
	}

	public void onCreateActions(ActionManager actionManager) {
		actionManager.addAction(ACTION_DONE, this.onDoneClickListener);
		actionManager.setActionText(ACTION_DONE,
				this.getString(R.string.done));
		actionManager.getAction(ACTION_DONE).setEnabled(
				!this.checkedSets.isEmpty());
	}

	private View.OnClickListener onDoneClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// When the current identity's state is 3, only the frozen tip toast is shown and
			// nothing is sent.
			if (Application.getUserIdentityProvider().getCurrentIdentity()
					.getState() == 3) {
				WidgetUtil.ToastMessage(SelectContactActivity.this,
						R.string.frozen_tip);
			} else {
				List<ContactInfo> selectContacts = new ArrayList<ContactInfo>();
				// The selected set is copied into a list because the task takes a List; its order
				// follows the HashSet, not the screen.
				selectContacts.addAll(checkedSets);
				new ShareFoxcardFromContactTask(SelectContactActivity.this,
						selectContacts) {

					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();
						// Friend requests go to the user ids the finished task reports, and only
						// after a successful execution.
						XMPPUtil.sendFriendRequest(this.getUserIds());
						finish();
					}

				}.execute();
			}

		}
	};

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener onRefreshClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			refresh();
		}
	};

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The tag holds the row's current contact, set in getView, so the toggled contact is
			// known without using the position.
			ContactInfo item = (ContactInfo) buttonView.getTag();
			if (isChecked) {
				checkedSets.add(item);
			} else {
				checkedSets.remove(item);
			}

			updateInviteFrinedsText(checkedSets.size());
			getActionManager().getAction(ACTION_DONE).setEnabled(
					!checkedSets.isEmpty());
		}
	};

	private CompoundButton.OnCheckedChangeListener onSelectCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Both branches rewrite checkedSets and notify the adapter, so every visible row
			// checkbox is redrawn from the set.
			if (isChecked) {
				selectAllCheckedSets();
			} else {
				clearCheckedSets();
			}
			updateInviteFrinedsText(checkedSets.size());
		}
	};

	private void clearCheckedSets() {
		this.checkedSets.clear();
		this.adapter.notifyDataSetChanged();
		getActionManager().getAction(ACTION_DONE).setEnabled(
				!this.checkedSets.isEmpty());
	}

	private void selectAllCheckedSets() {
		this.checkedSets.clear();
		// Selects every loaded contact; duplicates that are equal collapse into one set entry.
		this.checkedSets.addAll(this.contacts);
		this.adapter.notifyDataSetChanged();
		getActionManager().getAction(ACTION_DONE).setEnabled(
				!this.checkedSets.isEmpty());
	}

	private void updateInviteFrinedsText(int count) {
		String str = this.getString(R.string.invited_friends);
		// The invited_friends string must contain one format placeholder that takes the count.
		this.inviteFriendsText.setText(String.format(str, count));
	}

	@Override
	protected String getActivityTitle() {
		return this.getString(R.string.select_contacts);
	}

	@Override
	protected void ensureUi() {
		super.ensureUi();
		this.setLeftAction(R.drawable.title_back_action,
				this.onBackClickListener);
		this.setRightAction(R.drawable.title_refresh_action,
				this.onRefreshClickListener);
	}

	private class Adapter extends FoxflyAdapter<ContactInfo> {

		public ContactInfo getItem(int position) {
			return SelectContactActivity.this.contacts.get(position);
		}

		public int getCount() {
			return SelectContactActivity.this.contacts == null ? 0
					: SelectContactActivity.this.contacts.size();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			FoxflyListItem2CheckedHolder holder;
			if (convertView == null) {
				holder = new FoxflyListItem2CheckedHolder(
						SelectContactActivity.this);
				convertView = holder.view;
			} else {
				holder = (FoxflyListItem2CheckedHolder) convertView.getTag();
			}

			ContactInfo item = SelectContactActivity.this.contacts
					.get(position);
			// The listener is removed before setChecked. On a recycled row the tag still holds the
			// previous contact, and the listener would otherwise add or remove that contact from
			// checkedSets.
			holder.check.setOnCheckedChangeListener(null);
			holder.icon.setImageResource(R.drawable.default_user_icon);
			holder.text1.setText(item.getName());
			// text2 is cleared first so a recycled row does not keep old text. A phone is set
			// after the email, so it takes precedence when both exist.
			holder.text2.setText("");
			if (!TextUtils.isEmpty(item.getEmail())) {

				holder.text2.setText(item.getEmail());
			}
			if (!TextUtils.isEmpty(item.getPhone())) {

				holder.text2.setText(item.getPhone());
			}

			boolean checked = SelectContactActivity.this.checkedSets
					.contains(item);
			holder.check.setChecked(checked);
			// The listener is attached only after the checked state is set, so it reacts only to
			// user toggles of this row.
			holder.check
					.setOnCheckedChangeListener(SelectContactActivity.this.onCheckedChangeListener);
			holder.check.setTag(item);
			return convertView;
		}
	}
}
