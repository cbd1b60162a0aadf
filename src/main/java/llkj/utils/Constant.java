/*
 * Collects shared string keys and integer codes as static constants, with no behaviour of its own.
 * The integers fall into groups: request codes, result codes, chat types and status codes. Several
 * integer values repeat across groups, so a code only has meaning together with the group it came
 * from.
 */
package llkj.utils;

public class Constant {


	//ID
	public static final String USERID="userId";
	public static final String  GROUPID="groupId";
	public static final String GROUPNAME="groupName";
	public static final String GROUPLOGO="groupLogo";

	public static final String COUNT="count";
	public static final String FROMUSERID="fromUserId";

	public static final String FROMNICKNAME="fromNickName";
	public static final String FROMHEADIMAGEURL="fromHeadImageUrl";
	public static final String TOUSERID="toUserId";
	public static final String TONICKNAME="toNickName";
	public static final String TOHEADIMAGEURL="toHeadImageUrl";

	public static final String TOCHATUSERLOGO="toChatUserLogo";

	public static final String CHATTYPE="chatType";

	public static final String USERNAME="userName";

	//环信的password
	public static final String HX_PASSWORD="YOUR_HX_PASSWORD";

	/**
	 * This equals REQUEST_CODE_CONTEXT_MENU and RESULT_CODE_FORWARD, which are both 3. A check
	 * against the wrong constant would still match, so know which group a received code belongs
	 * to.
	 */
	public static final int PHOTORESOULT=3;
	public static final String COPY_IMAGE="EASEMOBIMG";//图片的长蹋前缀（复制粘贴图片用）
	/**
	 * Chat types 1 to 3 are distinct from each other but overlap ERROR, CANCEL and other codes
	 * here. Compare them only against this group.
	 */
	public static final int CHATTYPE_SINGLE=1;
	public static final int CHATTYPE_GROUP=2;
	public static final int CHATTYPE_CHATROOM=3;

	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";//好友请求
	public static final String DATA = "data";
	public static final String DATATWO = "datatwo";
	public static final String GROUP_USERNAME = "item_groups";
	public static final String CHAT_ROOM = "item_chatroom";
	public static final String ACCOUNT_REMOVED = "account_removed";
	public static final String CHAT_ROBOT = "item_robots";
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";



	/**
	 * These are stored as the strings "1" and "0", not as ints. A comparison must use equals on
	 * the text; an int 1 will not match.
	 */
	public static final String HAS_REDPOINT = "1";
	public static final String NOHAS_REDPOINT = "0";

	/**
	 * Request codes start at 2 and rise by one, except that 22 is not used. A new code must avoid
	 * the values already here to stay unique within this group.
	 */
	public static final int REQUEST_CODE_EMPTY_HISTORY = 2;
	public static final int REQUEST_CODE_CONTEXT_MENU = 3;
	public static final int REQUEST_CODE_MAP = 4;
	public static final int REQUEST_CODE_TEXT = 5;
	public static final int REQUEST_CODE_VOICE = 6;
	public static final int REQUEST_CODE_PICTURE = 7;
	public static final int REQUEST_CODE_LOCATION = 8;
	public static final int REQUEST_CODE_NET_DISK = 9;
	public static final int REQUEST_CODE_FILE = 10;
	public static final int REQUEST_CODE_COPY_AND_PASTE = 11;
	public static final int REQUEST_CODE_PICK_VIDEO = 12;
	public static final int REQUEST_CODE_DOWNLOAD_VIDEO = 13;
	public static final int REQUEST_CODE_VIDEO = 14;
	public static final int REQUEST_CODE_DOWNLOAD_VOICE = 15;
	public static final int REQUEST_CODE_SELECT_USER_CARD = 16;
	public static final int REQUEST_CODE_SEND_USER_CARD = 17;
	public static final int REQUEST_CODE_CAMERA = 18;
	public static final int REQUEST_CODE_LOCAL = 19;
	public static final int REQUEST_CODE_CLICK_DESTORY_IMG = 20;
	public static final int REQUEST_CODE_GROUP_DETAIL = 21;
	public static final int REQUEST_CODE_SELECT_VIDEO = 23;
	public static final int REQUEST_CODE_SELECT_FILE = 24;
	public static final int REQUEST_CODE_ADD_TO_BLACKLIST = 25;

	/**
	 * Result codes 1 to 7 reuse numbers from the request codes above. For example,
	 * RESULT_CODE_COPY and ERROR are both 1.
	 */
	public static final int RESULT_CODE_COPY = 1;
	public static final int RESULT_CODE_DELETE = 2;
	public static final int RESULT_CODE_FORWARD = 3;
	public static final int RESULT_CODE_OPEN = 4;
	public static final int RESULT_CODE_DWONLOAD = 5;
	public static final int RESULT_CODE_TO_CLOUD = 6;
	public static final int RESULT_CODE_EXIT_GROUP = 7;

	/**
	 * The status codes are 0 for success, 1 for error and 2 for cancel. WEIXINERROR and
	 * WEIXINSUCESS continue at 3 and 4, so they do not collide with these three.
	 */
	public static final int CANCEL = 2;
	public static final int ERROR = 1;
	public  static final int SUCESS=0;
	/**
	 * Unlike the plain keys around it, this is a dotted action-style string. Every sender and
	 * receiver must use this exact text.
	 */
	public static final String BR_UPDATE_GROUPNAME = "com.llkj.updategroupname";
	public static final String OWNCONFIGURE="ownconfigure";
	public static final String SELECT_SIZE="select_size";

	public static final String KEY="key";
	public static final int WEIXINERROR=3;//微信
	public static final int WEIXINSUCESS=4;
}
