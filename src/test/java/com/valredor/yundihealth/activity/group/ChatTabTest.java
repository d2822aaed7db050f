/*
 * Drives the messaging tab end to end under Robolectric. Staff accounts are registered and signed
 * in through the real screens against a local YundiServer, and all accounts share one chat client
 * within a test. Each test signs up accounts, seeds messages or contacts, switches to one account
 * with switchToChatTab, then reads list rows by building adapter views. Background replies are
 * waited for with await. Row 0 of the conversation and contact lists is a fixed entry, so real
 * entries start at position 1. The helpers at the end wrap clicks, row reads, menus and SDK
 * callbacks.
 */
package com.valredor.yundihealth.activity.group;

import static com.valredor.yundihealth.AppTestSupport.await;
import static com.valredor.yundihealth.AppTestSupport.awaitStarted;
import static com.valredor.yundihealth.AppTestSupport.signIn;
import static com.valredor.yundihealth.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.valredor.hyphenate.chatui.DemoHelper;
import com.valredor.hyphenate.chatui.ui.AddContactActivity;
import com.valredor.hyphenate.chatui.ui.ChatActivity;
import com.valredor.hyphenate.chatui.ui.ChatAllHistoryFragment;
import com.valredor.hyphenate.chatui.ui.ContactListFragment;
import com.valredor.hyphenate.chatui.ui.ErrorAlertDialog;
import com.valredor.hyphenate.chatui.ui.GroupPickContactsActivity;
import com.valredor.hyphenate.chatui.ui.GroupsActivity;
import com.valredor.hyphenate.chatui.ui.NewFriendsMsgActivity;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.standin.server.YundiServer;
import com.valredor.yundihealth.AppTestSupport;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.MainActivity;
import com.valredor.yundihealth.activity.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** 消息标签：会话、通讯录、聊天、加好友、群聊，两个（或三个）员工帐号对着服务器替身和聊天替身 */
@RunWith(RobolectricTestRunner.class)
public class ChatTabTest {

    private static final String A = "13911110001";
    private static final String B = "13911110002";
    private static final String PASSWORD = "secret1";

    private Application app;
    private YundiServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test gets a new server and SDK singletons pointed at it. tearDown stops that
        // server.
        server = AppTestSupport.startServer(app);
        // 聊天替身的登录状态在进程里保留：每个测试从未登录开始
        EMClient.getInstance().logout(true, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void chatTabShowsConversationsNamedByTheServerAndContacts() throws Exception {
        // After these two sign-ups B is the current account, so the send below goes from B to A.
        String aEase = signUpStaff(A);
        String bEase = signUpStaff(B);
        send(aEase, "下午来复诊");
        EMClient.getInstance().contactManager().addFriendsOnServer(aEase, bEase);
        MainActivity main = switchToChatTab(A);
        final ListView conversations = awaitConversations(main, 1);
        // The conversation row first shows the raw chat account and is relabelled once B's name
        // comes from the server, hence the wait on the name.
        await(() -> B.equals(rowText(conversations, 1, R.id.name)));
        assertEquals("下午来复诊", rowText(conversations, 1, R.id.message));
        assertEquals("1", rowText(conversations, 1, R.id.unread_msg_number));

        ListView contacts = contactsNamed(main, B);
        // Row 0 is the group-chat entry and row 1 is B, so a count of 2 means B is A's only
        // contact.
        assertEquals(getString(R.string.group_chat), rowText(contacts, 0, R.id.name));
        assertEquals(2, contacts.getAdapter().getCount());
    }

    @Test
    public void deletingAConversationFromItsMenuDeletesThatConversation() throws Exception {
        String bEase = signUpStaff(B);
        // A signs up second and becomes current, so the first send goes from A to B. C then signs
        // up and sends to B, leaving B with two conversations.
        signUpStaff(A);
        send(bEase, "A 的消息");
        signUpStaff("13911110003");
        send(bEase, "C 的消息");
        MainActivity main = switchToChatTab(B);
        ListView conversations = awaitConversations(main, 2);
        String pressed = rowText(conversations, 1, R.id.message);
        String other = rowText(conversations, 2, R.id.message);
        // Context info for adapter position 1, which is the first conversation after the header.
        final AdapterView.AdapterContextMenuInfo row = new AdapterView.AdapterContextMenuInfo(null, 1, 1);
        // A proxy MenuItem answers only getItemId with the delete id and getMenuInfo with that
        // row. Every other call returns null, which is enough for onContextItemSelected.
        MenuItem delete = (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class<?>[]{MenuItem.class},
                (proxy, method, args) -> method.getName().equals("getItemId") ? (Object) R.id.delete_message
                        : method.getName().equals("getMenuInfo") ? row : null);
        assertTrue(child(main, ChatAllHistoryFragment.class).onContextItemSelected(delete));
        // Header plus one remaining conversation, and the remaining one is the conversation that
        // was not pressed.
        assertEquals(2, conversations.getAdapter().getCount());
        assertEquals(other, rowText(conversations, 1, R.id.message));
        assertFalse(pressed.equals(other));
    }

    @Test
    public void chatWithAContactReachesTheOtherAccountsConversations() throws Exception {
        String aEase = signUpStaff(A);
        String bEase = signUpStaff(B);
        EMClient.getInstance().contactManager().addFriendsOnServer(aEase, bEase);
        MainActivity main = switchToChatTab(A);
        ListView contacts = contactsNamed(main, B);
        // Row 1 is B, since row 0 is the group-chat entry.
        click(contacts, 1);
        Intent toB = awaitStarted(main, ChatActivity.class);
        assertEquals(bEase, toB.getStringExtra("userId"));
        assertEquals(B, toB.getStringExtra("username"));
        // Staff contacts carry userType "2". The patient test below expects "1".
        assertEquals("2", toB.getStringExtra("userType"));
        assertEquals("0", toB.getStringExtra("hasBuy"));
        assertEquals(aEase, toB.getStringExtra("fromId"));
        assertEquals(A, toB.getStringExtra("usernick"));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toB).setup().get();
        // Sending with an empty box only shows a toast and adds no message, so the list below ends
        // up with exactly one row.
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals(getString(R.string.chat_empty_message), ShadowToast.getTextOfLatestToast());
        type(chat, R.id.et_sendmessage, "您好，血糖记录收到了");
        chat.findViewById(R.id.btn_send).performClick();
        ListView messages = (ListView) chat.findViewById(R.id.list);
        assertEquals(1, messages.getAdapter().getCount());
        assertEquals("您好，血糖记录收到了", rowText(messages, 0, R.id.tv_chatcontent));

        MainActivity mainB = switchToChatTab(B);
        final ListView conversations = awaitConversations(mainB, 1);
        await(() -> A.equals(rowText(conversations, 1, R.id.name)));
        assertEquals("您好，血糖记录收到了", rowText(conversations, 1, R.id.message));
        assertEquals("1", rowText(conversations, 1, R.id.unread_msg_number));

        click(conversations, 1);
        Intent toA = awaitStarted(mainB, ChatActivity.class);
        assertEquals(aEase, toA.getStringExtra("userId"));
        assertEquals(A, toA.getStringExtra("username"));
        assertEquals(A, toA.getStringExtra("account"));
        assertEquals("2", toA.getStringExtra("userType"));
        assertEquals("0", toA.getStringExtra("hasBuy"));
        ChatActivity chatB = Robolectric.buildActivity(ChatActivity.class, toA).setup().get();
        assertEquals(A, ((TextView) chatB.findViewById(R.id.activity_title_layout_title_textview)).getText().toString());
        assertEquals("您好，血糖记录收到了", rowText((ListView) chatB.findViewById(R.id.list), 0, R.id.tv_chatcontent));
        // Opening the chat as B marks A's conversation read, bringing the unread count from 1 down
        // to 0.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(aEase).getUnreadMsgCount());
    }

    @Test
    public void addContactSendsAnInvitationThatTheOtherAccountAccepts() throws Exception {
        String aEase = signUpStaff(A);
        String bEase = signUpStaff(B);
        MainActivity main = switchToChatTab(A);
        // Menu item 0 of the messaging tab opens AddContactActivity.
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class, openMenuItem(main, 0, AddContactActivity.class)).setup().get();
        ListView found = searchFor(add, B);
        // Two rows are the pull-to-refresh header plus one match.
        await(() -> found.getAdapter().getCount() == 2);
        assertEquals(B, rowText(found, 1, R.id.name));
        check(found, 1);
        add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(add::isFinishing);
        assertEquals(app.getString(com.hyphenate.easeui.R.string.send_successful), ShadowToast.getTextOfLatestToast());
        // Between staff accounts, the add only sends an invitation, so B is not yet A's contact on
        // the server.
        assertFalse(EMClient.getInstance().contactManager().getAllContactsFromServer().contains(bEase));

        MainActivity mainB = switchToChatTab(B);
        // Row 0 of the conversation list is the invitations header, and its badge counts the one
        // pending request.
        View header = list(child(mainB, ChatAllHistoryFragment.class)).getAdapter().getView(0, null, null);
        assertEquals("1", ((TextView) header.findViewById(R.id.tv_view_chat_all_history_header_unread_msg_num)).getText().toString());
        header.findViewById(R.id.ll_view_chat_all_history_header).performClick();
        NewFriendsMsgActivity invitations = Robolectric.buildActivity(NewFriendsMsgActivity.class,
                awaitStarted(mainB, NewFriendsMsgActivity.class)).setup().get();
        final ListView rows = (ListView) invitations.findViewById(R.id.list);
        await(() -> A.equals(rowText(rows, 0, R.id.name)));
        assertEquals(app.getString(com.hyphenate.easeui.R.string.Add_a_friend), rowText(rows, 0, R.id.message));
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.agree).performClick();

        // Accepting relabels the agree button and makes A a contact both on the server and in
        // DemoHelper's local list.
        assertEquals(getString(R.string.new_friends_agreed), rowText(rows, 0, R.id.agree));
        assertTrue(EMClient.getInstance().contactManager().getAllContactsFromServer().contains(aEase));
        assertTrue(DemoHelper.getInstance().getContactList().containsKey(aEase));
    }

    @Test
    public void addContactRefusesAnEmptySearchAndAnAddWithNobodyChecked() throws Exception {
        signUpStaff(A);
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        // An empty key does not search, so only the header row remains and the empty view is
        // shown.
        ListView found = searchFor(add, "");
        idle();
        assertEquals(1, found.getAdapter().getCount());
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_contact_activity_empty_view).getVisibility());

        add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        // Pressing add with nothing checked opens ErrorAlertDialog with the Check_User message
        // instead of sending anything.
        Intent alert = awaitStarted(add, ErrorAlertDialog.class);
        assertEquals(getString(R.string.Check_User), alert.getStringExtra("msg"));
        ErrorAlertDialog dialog = Robolectric.buildActivity(ErrorAlertDialog.class, alert).setup().get();
        assertEquals(getString(R.string.Check_User), ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString());
    }

    @Test
    public void customerServiceStaffAddsAPatientThroughTheServer() throws Exception {
        SCUserModel patient = customerServiceWithPatient("王建国");
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        ListView found = searchFor(add, "王建国");
        await(() -> found.getAdapter().getCount() == 2);
        check(found, 1);
        add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        await(add::isFinishing);
        // For a customer-service account adding a patient, the add goes through the server and
        // succeeds at once: a different toast, and the patient is a contact straight away with no
        // invitation.
        assertEquals(getString(R.string.add_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(EMClient.getInstance().contactManager().getAllContactsFromServer().contains(patient.getEase_user()));

        MainActivity main = openChatTab();
        click(contactsNamed(main, "王建国"), 1);
        Intent toPatient = awaitStarted(main, ChatActivity.class);
        assertEquals(patient.getEase_user(), toPatient.getStringExtra("userId"));
        assertEquals("王建国", toPatient.getStringExtra("username"));
        assertEquals("13800000009", toPatient.getStringExtra("account"));
        // A patient contact carries userType "1" and its phone number as account.
        assertEquals("1", toPatient.getStringExtra("userType"));
        assertEquals("0", toPatient.getStringExtra("hasBuy"));
    }

    @Test
    public void addingAPatientTheServerNoLongerHasShowsTheFailure() throws Exception {
        SCUserModel patient = customerServiceWithPatient("李秀英");
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        ListView found = searchFor(add, "李秀英");
        await(() -> found.getAdapter().getCount() == 2);
        final List<SCUserModel> removed = new ArrayList<SCUserModel>();
        // The patient is deleted after the search results are already on screen. Collect is
        // overridden so onFinish alone ends the wait, whatever payload the removal returns.
        ValredorAPIImpl.getInstance(app).removeUser(patient.getUserId(), null, new Collect(removed) {
            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError) {
                removed.add(patient);
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
        await(() -> !removed.isEmpty());

        check(found, 1);
        add.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        String failure = app.getString(com.hyphenate.easeui.R.string.Request_add_buddy_failure);
        // The failure toast can arrive after other toasts, so the test waits for it rather than
        // checking once.
        await(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertFalse(EMClient.getInstance().contactManager().getAllContactsFromServer().contains(patient.getEase_user()));
    }

    @Test
    public void groupOfPickedContactsIsListedAndChatsToItsMembers() throws Exception {
        String aEase = signUpStaff(A);
        String bEase = signUpStaff(B);
        EMClient.getInstance().contactManager().addFriendsOnServer(aEase, bEase);
        MainActivity main = switchToChatTab(A);
        // Waiting for B in the contacts first ensures the pick screen opened next has a candidate
        // to offer.
        contactsNamed(main, B);
        Intent pickIntent = openMenuItem(main, 1, GroupPickContactsActivity.class);
        GroupPickContactsActivity pick = Robolectric.buildActivity(GroupPickContactsActivity.class, pickIntent).setup().get();
        pick.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        // Confirming with nobody picked only shows a toast and leaves the screen open.
        assertEquals(getString(R.string.group_pick_contacts_none), ShadowToast.getTextOfLatestToast());
        assertFalse(pick.isFinishing());
        ListView candidates = (ListView) pick.findViewById(R.id.list);
        assertEquals(1, candidates.getAdapter().getCount());
        click(candidates, 0);
        pick.findViewById(R.id.activity_title_layout_btn_menu).performClick();
        assertTrue(pick.isFinishing());
        // With one contact picked, confirming closes the screen with RESULT_OK after the group is
        // created.
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());

        // Contact row 0 is the group-chat entry, which opens GroupsActivity.
        click(contactsNamed(main, B), 0);
        GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class, awaitStarted(main, GroupsActivity.class)).setup().get();
        ListView groupList = (ListView) groups.findViewById(R.id.list);
        // The expected group name is the members' names joined with "、".
        String groupName = A + "、" + B;
        await(() -> groupList.getAdapter().getCount() == 1);
        assertEquals(groupName, rowText(groupList, 0, R.id.name));
        click(groupList, 0);
        Intent toGroup = awaitStarted(groups, ChatActivity.class);
        assertEquals(2, toGroup.getIntExtra("chatType", 0));
        // The group created above is the only one A has joined, so index 0 is that group.
        EMGroup group = EMClient.getInstance().groupManager().getJoinedGroupsFromServer().get(0);
        assertEquals(group.getGroupId(), toGroup.getStringExtra("userId"));
        assertTrue(group.getMembers().contains(bEase));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toGroup).setup().get();
        assertEquals(groupName, ((TextView) chat.findViewById(R.id.activity_title_layout_title_textview)).getText().toString());
        type(chat, R.id.et_sendmessage, "明天上午查房");
        chat.findViewById(R.id.btn_send).performClick();

        // B sees the group conversation under the group's name, with A's message as its last
        // message.
        ListView conversations = awaitConversations(switchToChatTab(B), 1);
        assertEquals(groupName, rowText(conversations, 1, R.id.name));
        assertEquals("明天上午查房", rowText(conversations, 1, R.id.message));
    }

    @Test
    public void unjoinedGroupScreensOpenWithTheirOwnLists() {
        AddMyFriendActivity addFriend = Robolectric.buildActivity(AddMyFriendActivity.class).setup().get();
        ListView people = (ListView) addFriend.findViewById(android.R.id.list);
        // Row 1 holds the first person, so the count is one leading row plus nine people.
        assertEquals(1 + 9, people.getAdapter().getCount());
        assertEquals("刘大奎    32岁 ， 男", rowText(people, 1, R.id.search_friend_info));

        HandleMessageActivity handle = Robolectric.buildActivity(HandleMessageActivity.class).setup().get();
        ListView messages = (ListView) handle.findViewById(R.id.message_list_view);
        assertEquals(3, messages.getAdapter().getCount());
        assertEquals("王小明", rowText(messages, 0, R.id.user_friend_info));
        assertEquals(getString(R.string.handle_message),
                ((TextView) handle.findViewById(R.id.activity_title_layout_title_textview)).getText().toString());
    }

    // ---------------------------------------------------------------- 帮助

    /** 注册并登录 A，把他的职务改为客服（经 SDK 改资料），建一个患者，返回服务器存下的患者 */
    private SCUserModel customerServiceWithPatient(String name) throws Exception {
        // A is signed up first, so the role change and the patient below belong to A.
        signUpStaff(A);
        SCStaffModel staff = Utils.getStaffInfo(app);
        staff.setRoleName("客服");
        // The result is ignored here, but the wait below checks that the stored staff info shows
        // the new role.
        SCSDKOpenAPI.getInstance(app).staffInfoModify(staff, ignore(), SCEnum.STYLE_GETDATA.SERVERONLY);
        SCUserModel patient = new SCUserModel();
        patient.setName(name);
        patient.setPhone("13800000009");
        final List<SCUserModel> added = new ArrayList<SCUserModel>();
        SCSDKOpenAPI.getInstance(app).userAdd(patient, new Collect(added), SCEnum.STYLE_GETDATA.SERVERONLY);
        // Waits for both the created patient and the role update, since the two SDK calls finish
        // independently.
        await(() -> !added.isEmpty() && "客服".equals(Utils.getStaffInfo(app).getRoleName()));
        return added.get(0);
    }

    /** 注册并登录一个员工，返回服务器分给他的环信账号 */
    private String signUpStaff(String mobile) throws Exception {
        // Logs out of the chat client before each sign-up so the next account logs in with its own
        // chat account.
        DemoHelper.getInstance().logout(true, null);
        AppTestSupport.signUp(server, mobile, PASSWORD);
        return Utils.getStaffInfo(app).getEase_user();
    }


    /** 当前帐号在聊天页（如患者主页打开的那样）给 toEase 发一条文字 */
    private void send(String toEase, String text) {
        // Only userId is given, as a patient page does. The sender is whichever account is
        // currently signed in.
        Intent intent = new Intent(app, ChatActivity.class).putExtra("userId", toEase);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        type(chat, R.id.et_sendmessage, text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    /** 退出聊天（同应用注销时），用另一个帐号在登录页登录，打开消息标签 */
    private MainActivity switchToChatTab(String mobile) throws Exception {
        // Logging out first keeps the new login from finding the previous account's chat session.
        DemoHelper.getInstance().logout(true, null);
        awaitStarted(signIn(mobile, PASSWORD), MainActivity.class);
        return openChatTab();
    }

    /** 会话列表，等到它有 count 个会话（第 0 行是“申请与通知”） */
    private static ListView awaitConversations(MainActivity main, int count) throws Exception {
        ListView conversations = list(child(main, ChatAllHistoryFragment.class));
        // The wait is for count + 1 because the invitations header occupies row 0.
        await(() -> conversations.getAdapter().getCount() == count + 1);
        return conversations;
    }

    /** 点通讯录，等到第一个好友（第 0 行是“群聊”）显示为 name：名字是登录后从服务器取的 */
    private static ListView contactsNamed(MainActivity main, String name) throws Exception {
        main.findViewById(R.id.top_contact_list_radiobtn).performClick();
        idle();
        ListView contacts = list(child(main, ContactListFragment.class));
        // Contact names come from the server after login, so the wait covers both the row existing
        // and its final label.
        await(() -> contacts.getAdapter().getCount() > 1 && name.equals(rowText(contacts, 1, R.id.name)));
        return contacts;
    }

    /** 打开主界面，点“消息”标签 */
    private MainActivity openChatTab() {
        // The "is_login" extra opens MainActivity as an already signed-in start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("is_login", true)).setup().get();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tab_group);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            RadioButton tab = (RadioButton) tabs.getChildAt(i);
            // The messaging tab is found by its label, so the order of the tabs does not matter.
            if (getString(R.string.group_tab_title).contentEquals(tab.getText())) {
                tab.performClick();
            }
        }
        idle();
        return main;
    }

    /** 点消息标签右上的菜单，再点第 position 项，返回它打开的界面的 Intent */
    private Intent openMenuItem(MainActivity main, int position, Class<?> target) throws Exception {
        main.findViewById(R.id.top_menu).performClick();
        // The menu is a PopupWindow, so its rows are reached through the latest popup the shadow
        // recorded.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(position).performClick();
        return awaitStarted(main, target);
    }

    private static Fragment child(MainActivity main, Class<? extends Fragment> type) {
        // The messaging screens are children of the GroupFragment tab, so the search looks inside
        // its child fragment manager. When there is no match it fails with an AssertionError that
        // names the missing type.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof GroupFragment) {
                for (Fragment fragment : tab.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(fragment)) {
                        return fragment;
                    }
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ListView list(Fragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.list);
    }

    /** 在添加好友页的搜索框输入 key 并按搜索键，返回结果列表（第 0 行是下拉刷新的表头） */
    private static ListView searchFor(AddContactActivity add, String key) {
        EditText box = (EditText) add.findViewById(R.id.edit_note);
        box.setText(key);
        // Firing the search action directly triggers the search without going through the
        // keyboard.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return (ListView) add.findViewById(android.R.id.list);
    }

    private static String rowText(ListView list, int position, int id) {
        Adapter adapter = list.getAdapter();
        // Builds a fresh row view from the adapter, so it reads the adapter's current data even
        // before the ListView has laid out.
        return ((TextView) adapter.getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static void click(ListView list, int position) {
        // The position is also passed as the row id, and the looper is run so any work the click
        // posts happens before returning.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static void check(ListView list, int position) {
        // Clicks the checkbox in a freshly built row view.
        list.getAdapter().getView(position, null, list).findViewById(R.id.checkbox).performClick();
    }

    private String getString(int id) {
        return app.getString(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SCResultInterface ignore() {
        // Collects into a list that nobody reads, so the result is discarded.
        return new Collect(new ArrayList<SCUserModel>());
    }

    /** 收下服务器返回的列表的第一项 */
    private static class Collect implements SCResultInterface {
        private final List<SCUserModel> into;

        Collect(List<SCUserModel> into) {
            this.into = into;
        }

        @Override
        public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
            // Only a non-empty list whose first element is a SCUserModel is accepted, and only
            // that first element is kept. Any other result adds nothing, and the caller's await
            // then times out.
            if (t instanceof List && !((List<?>) t).isEmpty() && ((List<?>) t).get(0) instanceof SCUserModel) {
                into.add((SCUserModel) ((List<?>) t).get(0));
            }
        }

        @Override
        public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
        }

        @Override
        public void onCancle(SCSuccess scSuccess, SCError scError) {
        }

        @Override
        public void onFinish(SCSuccess scSuccess, SCError scError) {
        }
    }
}
