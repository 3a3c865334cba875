/*
 * Edits the user's work profile: current company, industry and position, one past company, one
 * school and the skill tags. It loads the current values from the cached user details, falling
 * back to the current identity, and each row opens EditActivity for a result. Returned text
 * replaces the row and enables Save. Save compares the rows with the loaded values, builds a map
 * of only the changes, and runs one UpdateUserDetailInfoTask at a time. Skill results are applied
 * and broadcast at once, without going through Save.
 */
package com.lanrarex.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.task.UpdateUserDetailInfoTask;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.DialogUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.Utils;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.type.EditTagInfo;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.UserSchoolInfo;
import com.lanrarex.type.UserSkillInfo;
import com.lanrarex.type.UserWorkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditWorkInfoActivity extends FoxflyActivity {

    /**
     * Request codes passed to startActivityForResult, one per row, and used in onActivityResult to
     * tell the rows apart.
     */
    private static final int REQUEST_INDUSTRY_OK = 1;
    private static final int REQUEST_COMPANY_OK = 9;
    private static final int REQUEST_POSITION_OK = 11;
    private static final int REQUEST_SCHOOL_OK = 12;
    private static final int REQUEST_HISCOMPANY_OK = 10;
    private static final int REQUEST_SKILL_OK = 5;
    private IdentityInfo identityInfo;
    private TextView companyTextView;
    private TextView positionTextView;
    private LinearLayout companyLayout;
    private LinearLayout positionLayout;
    /**
     * Values loaded in ensureUi, kept so Save can tell what the user changed.
     */
    private String userwork = "";
    private String userposition = "";
    private TextView skillTextView;
    private LinearLayout skillLayout;
    /**
     * Skill tags with their ids, sent to the skill editor and replaced by its result.
     */
    private ArrayList<EditTagInfo> editTagInfos;
    private TextView industryTextView;
    private LinearLayout industryLayout;
    private String userIndustry = "";
    private LinearLayout hisWorkLayout;
    private TextView hisWorkTextView;
    private LinearLayout schoolLayout;
    private TextView schoolTextView;
    private String userSchool;
    /**
     * Set to 1 in ensureUi when any of company, industry or position was non-empty, otherwise left
     * at 0. Save uses it to decide whether current work exists on the server.
     */
    private int userworkId;
    /**
     * Ids of the first school record and the past-work record. 0 means no record was loaded, which
     * Save treats as "add new" rather than "replace".
     */
    private int userSchoolId;
    private int userHistoryWorkId;
    private String userHistoryWork;
    private UpdateUserDetailInfoTask updateUserDetailInfoTask;
    /**
     * Holds each started update task so that onDestroy can call cancelAll on it.
     */
    private TaskManager taskManager = new TaskManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void ensureUi() {
        // Prefers the cached full user details and falls back to the identity provider's current
        // identity. In the fallback the school, work and skill lists below are empty.
        if (null != DataUtil.getUserDetails()) {
            identityInfo = DataUtil.getUserDetails().getIdentityInfo();
        } else {
            identityInfo = Application.getUserIdentityProvider().getCurrentIdentity();
        }
        userwork = identityInfo.getCompany();
        userIndustry = identityInfo.getIndustry();
        userposition = identityInfo.getPosition();
        if (!TextUtils.isEmpty(userwork) || !TextUtils.isEmpty(userIndustry) || !TextUtils.isEmpty(userposition)) {
            userworkId = 1;
        }


        // The saved values above are read before the base UI is set up. Save starts disabled until
        // an edit returns a changed value.
        super.ensureUi();
        setLeftButtonAction(R.string.cancel, onBackClickListener);
        setRightButtonAction(R.string.save, onSaveClickListener);
        setRightButtonActionEnabled(false);
        companyTextView = (TextView) findViewById(R.id.my_company_text);
        positionTextView = (TextView) findViewById(R.id.my_position_text);
        industryTextView = (TextView) findViewById(R.id.my_industry_text);
        skillTextView = (TextView) findViewById(R.id.my_skill_text);
        hisWorkTextView = (TextView) findViewById(R.id.my_historycompany_text);
        schoolTextView = (TextView) findViewById(R.id.my_school_text);
        companyLayout = (LinearLayout) findViewById(R.id.my_company_layout);
        positionLayout = (LinearLayout) findViewById(R.id.my_position_layout);
        industryLayout = (LinearLayout) findViewById(R.id.my_industry_layout);
        skillLayout = (LinearLayout) findViewById(R.id.my_skill_layout);
        hisWorkLayout = (LinearLayout) findViewById(R.id.my_historycompany_layout);
        schoolLayout = (LinearLayout) findViewById(R.id.my_school_layout);
        companyLayout.setOnClickListener(onInfoItemClickListener);
        positionLayout.setOnClickListener(onInfoItemClickListener);
        industryLayout.setOnClickListener(onInfoItemClickListener);
        skillLayout.setOnClickListener(onInfoItemClickListener);
        hisWorkLayout.setOnClickListener(onInfoItemClickListener);
        schoolLayout.setOnClickListener(onInfoItemClickListener);
        companyTextView.setText(identityInfo.getCompany());
        positionTextView.setText(identityInfo.getPosition());
        industryTextView.setText(identityInfo.getIndustry());
        List<UserSchoolInfo> userSchoolInfos = null != DataUtil.getUserDetails() ? DataUtil.getUserDetails().getUserSchoolInfos() : new ArrayList<UserSchoolInfo>();
        List<UserWorkInfo> userWorkInfos = null != DataUtil.getUserDetails() ? DataUtil.getUserDetails().getUserWorkInfos() : new ArrayList<UserWorkInfo>();
        List<UserSkillInfo> userSkillInfos = null != DataUtil.getUserDetails() ? DataUtil.getUserDetails().getUserSkillInfos() : new ArrayList<UserSkillInfo>();
        int schoolNum = userSchoolInfos.size();
        int workNum = userWorkInfos.size();
        int skillNum = userSkillInfos.size();
        // Only the first school is shown and tracked, and its id is what Save deletes when the
        // school is changed or cleared.
        if (schoolNum > 0) {
            userSchool = userSchoolInfos.get(0).getSchoolName();
            userSchoolId = userSchoolInfos.get(0).getId();
            schoolTextView.setText(userSchool);
        }
        // Joins the skill names with a trailing space each, so "Java" and "Go" show as "Java Go ",
        // and keeps an id and name tag per skill.
        if (skillNum > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            editTagInfos = new ArrayList<EditTagInfo>();
            for (int i = 0; i < skillNum; i++) {
                String name = userSkillInfos.get(i).getName();
                stringBuilder.append(name).append(" ");
                editTagInfos.add(new EditTagInfo(userSkillInfos.get(i).getId(), name));
            }
            String result = stringBuilder.toString();
            skillTextView.setText(result);
        }
        // The loop does not break, so the last entry with currented == 0 is the one shown and
        // tracked. With [current, past A, past B], B wins.
        if (workNum > 0) {
            for (int i = 0; i < workNum; i++) {
                if (0 == userWorkInfos.get(i).getCurrented()) {
                    userHistoryWorkId = userWorkInfos.get(i).getId();
                    userHistoryWork = userWorkInfos.get(i).getCompanyName();
                    hisWorkTextView.setText(userWorkInfos.get(i).getCompanyName());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the update tasks still tracked, which were added when Save was pressed.
        taskManager.cancelAll();
    }

    @Override
    protected int getLayout() {
        return R.layout.edit_work_info_activity;
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.edit_work_info);
    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 回到上一个页面
            finish();
        }
    };

    private View.OnClickListener onSaveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The map carries only the fields to change; an empty map is still sent if nothing
            // differs.
            HashMap<String, Object> map = new HashMap<String, Object>();
            // School has three cases. A changed name replaces the loaded record by deleting its id
            // and adding the new name; a name with no loaded record is only added; a cleared row
            // only deletes. A name equal to the loaded one sends nothing. Commas become the
            // full-width comma U+FF0C before sending.
            if (!TextUtils.isEmpty(getSchool()) && userSchoolId > 0 && !userSchool.equals(getSchool())) {
                map.put("deleteUserLeaningIds", userSchoolId);
                String schoolString = getSchool().replace(",", "\uff0c");
                map.put("newSchools", schoolString);
            } else if (!TextUtils.isEmpty(getSchool()) && userSchoolId == 0) {
                String schoolString = getSchool().replace(",", "\uff0c");
                map.put("newSchools", schoolString);
            } else if (TextUtils.isEmpty(getSchool()) && userSchoolId > 0) {
                map.put("deleteUserLeaningIds", userSchoolId);
            }
            // The past-company row follows the same three cases as school, using userHistoryWorkId
            // and userHistoryWork.
            if (!TextUtils.isEmpty(getHistoryCompany()) && userHistoryWorkId > 0 && !userHistoryWork.equals(getHistoryCompany())) {
                map.put("deleteUserWorkIds", userHistoryWorkId);
                String hisComString = getHistoryCompany().replace(",", "\uff0c");
                map.put("newCompanys", hisComString);
            } else if (!TextUtils.isEmpty(getHistoryCompany()) && userHistoryWorkId == 0) {
                String hisComString = getHistoryCompany().replace(",", "\uff0c");
                map.put("newCompanys", hisComString);
            } else if (TextUtils.isEmpty(getHistoryCompany()) && userHistoryWorkId > 0) {
                map.put("deleteUserWorkIds", userHistoryWorkId);
            }

            // Current work has three cases. If all three rows are empty and work existed, empty
            // strings are sent for all three. If work existed and a row is filled, all three are
            // sent only when one differs from its loaded value; for example, company changed from
            // "A" to "B" sends all three. If work did not exist and a row is filled, all three are
            // sent. All empty with no prior work sends nothing.
            if (TextUtils.isEmpty(getCompany()) && TextUtils.isEmpty(getIndustry()) && TextUtils.isEmpty(getPosition()) && userworkId > 0) {
                map.put("currentWork.companyName", "");
                map.put("currentWork.industryName", "");
                map.put("currentWork.positionName", "");
            } else if ((TextUtils.isEmpty(getCompany()) && TextUtils.isEmpty(getIndustry()) && TextUtils.isEmpty(getPosition()) || userworkId != 0)) {
                if ((!getCompany().equals(userwork) || !getIndustry().equals(userIndustry) || !getPosition().equals(userposition)) && userworkId > 0) {
                    map.put("currentWork.companyName", getCompany());
                    map.put("currentWork.industryName", getIndustry());
                    map.put("currentWork.positionName", getPosition());
                }
            } else {
                map.put("currentWork.companyName", getCompany());
                map.put("currentWork.industryName", getIndustry());
                map.put("currentWork.positionName", getPosition());
            }
            // A new task is only started when none is running, so repeated taps do not send
            // overlapping updates.
            if (updateUserDetailInfoTask == null || updateUserDetailInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
                updateUserDetailInfoTask = new UpdateUserDetailInfoTask(EditWorkInfoActivity.this, identityInfo.getIdentityId(), map) {
                    @Override
                    protected void onExecuteOk() {
                        super.onExecuteOk();
                        // On success the returned details replace the cache and the identity
                        // provider's copy, and the broadcast tells listeners the card changed.
                        DataUtil.setUserDetails(this.getUserDetailInfo());
                        IdentityInfo identityInfo = this.getUserDetailInfo()
                                .getIdentityInfo();
                        Application.getUserIdentityProvider().updateIdentity(identityInfo);
                        WidgetUtil.ToastMessage(EditWorkInfoActivity.this, R.string.saved);
                        sendBroadcast(new Intent("INTENT_EDIT_FOXCARD"));
                        // With an SNS account set, a summary is built from the map's added school,
                        // past company and current-work values, each with its label string.
                        // Deletions are not listed. A non-empty summary is shown in a dialog and
                        // the activity stays open; otherwise, or without an account, the activity
                        // finishes.
                        if (!TextUtils.isEmpty(PreferencesUtil.getSnsAccount())) {
                            StringBuilder stringBuilder = new StringBuilder();
                            Object newSchools = map.get("newSchools");
                            Object newCompanys = map.get("newCompanys");
                            Object currentWorkCompanyName = map.get("currentWork.companyName");
                            Object currentWorkIndustryName = map.get("currentWork.industryName");
                            Object currentWorkPositionName = map.get("currentWork.positionName");
                            if (newSchools != null && !TextUtils.isEmpty(newSchools.toString())) {
                                stringBuilder.append(getString(R.string.school) + ": ").append(newSchools).append(" ");
                            }
                            if (newCompanys != null && !TextUtils.isEmpty(newCompanys.toString())) {
                                stringBuilder.append(getString(R.string.ever_company) + ": ").append(newCompanys).append(" ");
                            }
                            if (currentWorkCompanyName != null && !TextUtils.isEmpty(currentWorkCompanyName.toString())) {
                                stringBuilder.append(getString(R.string.company) + ": ").append(currentWorkCompanyName).append(" ");
                            }
                            if (currentWorkIndustryName != null && !TextUtils.isEmpty(currentWorkIndustryName.toString())) {
                                stringBuilder.append(getString(R.string.my_industry_hint) + ": ").append(currentWorkIndustryName).append(" ");
                            }
                            if (currentWorkPositionName != null && !TextUtils.isEmpty(currentWorkPositionName.toString())) {
                                stringBuilder.append(getString(R.string.my_position_hint) + ": ").append(currentWorkPositionName).append(" ");
                            }
                            String string = stringBuilder.toString();
                            if (!TextUtils.isEmpty(string)) {
                                DialogUtil.showDialog(EditWorkInfoActivity.this, String.format(getString(R.string.update_info), "职业信息: " + string), null);
                            } else {
                                finish();
                            }
                        } else {
                            finish();
                        }
                    }
                };
                // The finally block runs even when execute throws and the catch returns, so the
                // task is always added to taskManager.
                try {
                    updateUserDetailInfoTask.execute( );
                } catch (Exception e) {
                    return;
                } finally {
                    taskManager.addTask(updateUserDetailInfoTask);
                }
            }
        }
    };

    private View.OnClickListener onInfoItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Each row opens EditActivity with its current text and a TYPE_STRING naming the
            // field. The matching request code routes the result back.
            if (view == industryLayout) {
                Intent intent = new Intent(EditWorkInfoActivity.this, EditActivity.class);
                intent.putExtra("CONTENT", industryTextView.getText().toString());
                intent.putExtra("TYPE_STRING", "industry");
                startActivityForResult(intent, REQUEST_INDUSTRY_OK);
            }
            if (view == companyLayout) {
                Intent intent = new Intent(EditWorkInfoActivity.this, EditActivity.class);
                intent.putExtra("CONTENT", companyTextView.getText().toString());
                intent.putExtra("TYPE_STRING", "company");
                startActivityForResult(intent, REQUEST_COMPANY_OK);
            }
            if (view == hisWorkLayout) {
                Intent intent = new Intent(EditWorkInfoActivity.this, EditActivity.class);
                intent.putExtra("CONTENT", hisWorkTextView.getText().toString());
                intent.putExtra("TYPE_STRING", "hiscompany");
                startActivityForResult(intent, REQUEST_HISCOMPANY_OK);
            }
            if (view == positionLayout) {
                Intent intent = new Intent(EditWorkInfoActivity.this, EditActivity.class);
                intent.putExtra("CONTENT", positionTextView.getText().toString());
                intent.putExtra("TYPE_STRING", "userposition");
                startActivityForResult(intent, REQUEST_POSITION_OK);
            }
            if (view == schoolLayout) {
                Intent intent = new Intent(EditWorkInfoActivity.this, EditActivity.class);
                intent.putExtra("CONTENT", schoolTextView.getText().toString());
                intent.putExtra("TYPE_STRING", "school");
                startActivityForResult(intent, REQUEST_SCHOOL_OK);
            }
            // The skill editor also gets the identity id, and gets the tag list only when there is
            // at least one tag.
            if (view == skillLayout) {
                Intent intent = new Intent(EditWorkInfoActivity.this, EditActivity.class);
                intent.putExtra("CONTENT", skillTextView.getText().toString());
                intent.putExtra("TYPE_STRING", "skill");
                intent.putExtra("IDENTITY_ID", identityInfo.getIdentityId());
                if (null != editTagInfos && editTagInfos.size() > 0) {
                    intent.putExtra("OBJECT_LIST", editTagInfos);
                }
                startActivityForResult(intent, REQUEST_SKILL_OK);
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. CONTENT is read once and used by each text row.
        if (resultCode == RESULT_OK) {
            String content = data.getStringExtra("CONTENT");
            if (requestCode == REQUEST_INDUSTRY_OK) {
                // Only a value not equal to the shown text replaces it and enables Save. Returning
                // the same text leaves Save as it was.
                if (!industryTextView.getText().equals(content)) {
                    industryTextView.setText(content);
                    setRightButtonActionEnabled(true);
                }
            }
            if (requestCode == REQUEST_COMPANY_OK) {
                if (!companyTextView.getText().equals(content)) {
                    companyTextView.setText(content);
                    setRightButtonActionEnabled(true);
                }
            }
            if (requestCode == REQUEST_HISCOMPANY_OK) {
                if (!hisWorkTextView.getText().equals(content)) {
                    hisWorkTextView.setText(content);
                    setRightButtonActionEnabled(true);
                }
            }
            if (requestCode == REQUEST_POSITION_OK) {
                if (!positionTextView.getText().equals(content)) {
                    positionTextView.setText(content);
                    setRightButtonActionEnabled(true);
                }
            }
            if (requestCode == REQUEST_SCHOOL_OK) {
                if (!schoolTextView.getText().equals(content)) {
                    schoolTextView.setText(content);
                    setRightButtonActionEnabled(true);
                }
            }
            // Skills come back as an OBJECT_LIST of tags. A non-empty list refills editTagInfos in
            // place and becomes space-joined text. An empty or missing list clears both the tags
            // and the row.
            if (requestCode == REQUEST_SKILL_OK) {
                List<EditTagInfo> cobjs = (ArrayList<EditTagInfo>) data.getSerializableExtra("OBJECT_LIST");
                if (!Utils.isEmpty(cobjs)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    if (null == editTagInfos) {
                        editTagInfos = new ArrayList<EditTagInfo>();
                    } else {
                        editTagInfos.clear();
                    }
                    for (EditTagInfo editTagInfo : cobjs) {
                        stringBuilder.append(editTagInfo.getName()).append(" ");
                    }
                    editTagInfos.addAll(cobjs);
                    content = stringBuilder.toString();
                } else {
                    editTagInfos = null;
                    content =null;
                }
                // INFO_DONE defaults to 0 when absent. When the skill text changed, the completion
                // value is stored on the identity, pushed to the provider and broadcast straight
                // away, and Save is not enabled for this.
                int infodone = data.getIntExtra("INFO_DONE", 0);
                if (!skillTextView.getText().equals(content)) {
                    skillTextView.setText(content);
                    identityInfo.setInfoCompletion(infodone);
                    Application.getUserIdentityProvider().updateIdentity(identityInfo);
                    sendBroadcast(new Intent("INTENT_EDIT_FOXCARD"));
                }
            }
        }
    }

    /**
     * The getters read the rows trimmed, so Save treats whitespace-only text as empty.
     */
    private String getCompany() {
        return companyTextView.getText().toString().trim();
    }

    private String getPosition() {
        return positionTextView.getText().toString().trim();
    }

    private String getIndustry() {
        return industryTextView.getText().toString().trim();
    }

    private String getSchool() {
        return schoolTextView.getText().toString().trim();
    }

    private String getHistoryCompany() {
        return hisWorkTextView.getText().toString().trim();
    }

}
