/*
 * Collects the app's shared key strings, page and event names and a few mutable process-wide
 * values in one companion object, so every screen and store that uses them agrees on the exact
 * text. The const val entries are compile-time constants that Kotlin copies into each place that
 * uses them. The var entries are single mutable fields that every caller reads and writes in
 * place. The one helper, getErrorMessage, turns a failed network call into display text. For an
 * HTTP failure it parses the error body as JSON and reads its message field, and for any other
 * error it uses the exception's own message, with a fixed fallback in both cases.
 */
package com.talnenia.connect.utils

import org.json.JSONObject
import retrofit2.HttpException

/**
 * Constants has no instance members: every value and the helper live in the companion, so callers
 * write Constants.NAME and never need an instance.
 */
class Constants {

    companion object {

        /**
         * QOD_TIME_SPENT and IS_QOD are var, unlike most key strings here, so any code can
         * reassign the key text at runtime and every later reader then uses the new text.
         */
        var QOD_TIME_SPENT = "qodtimespent"

        /**
         * These counters and the flag start at 0 and false in each new process. Every screen
         * shares this one copy, and nothing in this class resets them, so clearing them between
         * uses is the caller's job.
         */
        var INCORRECT_COUNT = 0
        var RIGHT_COUNT = 0
        var TIME_TAKEN = 0
        var COUNT_ON_FIREBASE = 0
        var IS_QOD = "isqod"
        var RELOAD_DOUBTS = false

        /**
         * Some names in this block use spaced title case and others snake_case, so each value must
         * be matched exactly, including case and spaces, wherever it is compared.
         */
        const val ADMIN_STORE = "Admin Store"
        const val PRODUCT_STORE = "Product Store"
        const val PAGE_VISITED = "page_visited"
        const val PRODUCT_RECOMMENDED = "product_recommended"
        const val PRODUCT_VIEWED = "product_viewed"
        const val PRODUCT_BATCH_LIST = "product_batch_list"
        const val PRODUCT_PRICE = "product_price"
        const val PRODUCT_CATEGORY = "product_category"

        /**
         * Each *_SUCCESS value adds a suffix to its plain counterpart further down, for example
         * "add_batch" and "add_batch_success", so the two always remain distinct strings.
         */
        const val REGISTER_INSTITUTE = "register_institute"
        const val REGISTER_BATCH = "register_batch"
        const val ADD_BATCH_SUCCESS = "add_batch_success"
        const val ADD_HOME_WORK_SUCCESS = "add_home_work_success"
        const val ADD_FEES_SUCCESS = "add_fees_success"
        const val CONTENT_ADD_SUCCESS = "content_add_success"
        const val ADD_STUDENTS_METHOD_MANUAL_SUCCESS = "add_students_manual_success"
        const val ADD_STUDENTS_METHOD_CONTACTS_SUCCESS = "add_students_contact_success"
        const val ENQUIRY_ADD_SUCCESS = "enquiry_add_success"
        const val PRODUCT_ID = "product_id"
        const val MY_DOUBTS = "MY DOUBTS"

        const val BACK_PRESSED = "back_pressed"
        const val PAGE_GO_LIVE = "Go Live"
        const val PAGE_MANAGE_QUIZ = "Manage Quiz"
        const val ADD_HOME_WORK = "add_home_work"
        const val ADD_BATCH = "add_batch"
        const val CONTENT_ADD = "content_add"
        const val ADD_STUDENTS_METHOD_MANUAL = "add_students_manual"
        const val ADD_STUDENTS_METHOD_CONTACTS = "add_students_contact"
        const val ENQUIRY_ADD = "enquiry_add"

        const val ADDRESS = "address"
        const val NOT_SHOWN_WELCOME_ACTIVITY = "NotShownWelcomeActivity"


        /**
         * All eight BUGF_* values share the "bugfender_" prefix and differ only in their tail,
         * which keeps them apart from the other keys in this object.
         */
        const val BUGF_QUIZ_ID = "bugfender_quiz_id"
        const val BUGF_PREV = "bugfender_quiz_prev"
        const val BUGF_NEXT = "bugfender_quiz_next"
        const val BUGF_USER_ID = "bugfender_user_name"
        const val BUGF_FINISH = "bugfender_quiz_finish"
        const val BUGF_NETWORK_STATUS = "bugfender_quiz_network"
        const val BUGF_SUBMISSION_FAILURE = "bugfender_submission_failure"
        const val BUGF_SELECTED_OPTION = "bugfender_quiz_selected_option"

        /**
         * Holds the standard HTTP header name; HTTP treats header names case-insensitively, but
         * the string itself is fixed here.
         */
        const val AUTHORIZATION = "Authorization"
        const val PRACTICE_TYPE = "practice_type"
        const val CURRENT_QUIZ_ID="current_quiz_id"
        const val CURRENT_ATTEMPT_ID="attempt_id"
        const val QUIZ_DATA = "quiz_data"
        const val RESUME_DATA = "resume_data"
        const val RESUMEBAR = "resumebar"
        const val RESUME_ATTEMPT_ID = "resume_attempt_id"
        const val ANSWERED_LIST = "answered_list"
        const val ISRESUME = "false"
        const val STUDENT = "STUDENT"
        const val CLASS_NAME = "class_name"
        const val SECTION_NAME = "section_name"

        /**
         * The visibility keys mix upper- and lower-case values, and no two of them share a value,
         * so each flag keeps its own entry. Their spelling must be copied as it stands for lookups
         * to match.
         */
        const val LIVESTREAMINGVISIBLITY = "livestremingvisiblity"
        const val ZOOMLECTUREVISIBLITY = "zoomlecturevisiblity"
        const val DAILYDOSEVISIBLITY = "DAILYDOSEVISIBLITY"
        const val QUIZVISIBLITY = "QUIZVISIBLITY"
        const val PRACTICEVISIBLITY = "PRACTICEVISIBLITY"
        const val ASSIGNMENTID = "assignmnetid"
        const val DOUBTSVISIBLITY = "DOUBTSVISIBLITY"
        const val HOMEWORKVISIBLITY = "homeworkvisiblity"
        const val TEACHER = "teacher"
        const val CHATVISIBLITY = "chatvisiblity"
        const val PRACTICESHOWCASE = "practiceshowcase"
        const val QUIZSHOWCASE = "quizshowcase"
        const val CONTENT_MANAGEMENT = "CONTENT_MANAGEMENT"

        const val FEEVISIBLITY = "FEEVISIBLITY"
        const val STUDENTFEEVISIBLITY = "studentfeevisiblity"
        const val STOREVISIBLITY = "storevisiblity"
        const val ATTENDANCEVISIBLITY = "ATTENDANCEVISIBLITY"
        const val DASHBOADVISIBLITY = "DASHBOADVISIBLITY"
        const val EVENTSVISIBLITY = "EVENTSVISIBLITY"
        const val USER_ROLE = "user_role"
        const val USER_TYPE = "user_type"
        const val QUIZQUESTION = "quizquestion"
        const val PRACTICEATTEMPTID = "practiceattemptid"
        const val ASSIGNMEMT_DETAILS = "assignment_details"
        const val BATCHCODE = "batchcode"
        const val ASSIGNMENT_TYPE = "assignment_type"
        const val START = "start"
        const val END = "end"
        const val ASSIGNMENT_UPCOMING = "upcoming"
        const val ASSIGNMENT_ONGOING = "ongoing"
        const val ASSIGNMENT_COMPLETED = "completed"
        const val DOUBT_ID = "doubtId"
        const val CHARGES = "charges"
        const val DASHBOARDSHOWCASE = "dashboardshowcase"
        const val FIRSTVISIT = "firstvisit"
        const val ASKDOUBTSHOWCASE = "askdoubtshowcase"
        const val VIEWVISIBLITY = "viewvisiblity"
        /**
         * These question-type values are case-sensitive strings, so "Numeric" and "Passage" would
         * not equal "numeric" or "passage" in an equals check.
         */
        const val MCQ = "MCQ"
        const val SCQ = "SCQ"
        const val NUMERIC = "Numeric"
        const val PASSAGE = "Passage"
        const val QUESTIONOFDAY = "questionofday"
        const val OFFLINEANSWERS = "offlineanswers"
        const val OFFLINEID = "offlineid"
        const val MCQQUESTIONS = "mcqquestion"
        const val SHOWNOTIFICATION = "shownotification"
        const val SCQQUESTION = "scqquestion"
        const val NUMERALSQUESTION = "NUMERALSQUESTION"
        const val PASSAGEQUESTION = "passagequestion"
        /**
         * Worked out: 3 × 24 × 60 × 60 × 1000 = 259,200,000. The L suffix makes the product a
         * Long, so it can be compared directly with millisecond timestamps without widening.
         */
        const val THREE_DAYS = 3 * 24 * 60 * 60 * 1000L //in milli seconds

        const val BATCHNAME = "BATCHNAME"
        const val QUESTIONID = "questionid"
        const val FATHERSNAME = "fathresname"
        const val QUIZ_TIMER = "quiz_timer"
        const val FINISHQUIZ = "finishquiz"
        const val PRACTICE_TOPIC_ID = "practice_topic_id"
        const val REFERENCEMATERIAL = "referencematerial"
        const val PREV_VERSION = "previousversion"
        const val DETAILS_ENTERED = "details_entered"
        const val ATTENDANCE_MARKED = "attendance_marked"
        const val FEEDBACKTYPE = "feedbacktype"
        const val FEEDBACKID = "feedbackid"
        const val JUMPQUIZ = "jumpquiz"
        const val DURATION = "duration"
        const val SUBJECT_NAME = "subject_name"
        const val SUBJECT_ID = "subjectId"
        const val USER_ID = "user_id"
        const val LOGGED_IN = "loggedIn"
        const val ADMIN_LOGGED_IN = "admin_logged_in"
        const val COURSEFEE = "coursefee"
        const val ORGANISATION = "organisation"
        const val LEAD = "lead"
        const val PUBLISH = "publish"
        const val CONCEPTOFDAY = "conceptofday"
        const val QOD_COURSE = "qodcourse"
        const val CURRENT_BATCH = "current_batch"
        const val CURRENT_BATCH_ID = "current_batch_id"
        const val COURSE_BATCH_ID = "course_batch_id"
        const val COURSE_BATCH_NAME = "course_batch_name"
        const val ENQUIRY = "enquiry"

        const val MODE = "mode"
        const val SHOULD_SHOW_ST_ANIMATION = "should_show_st_animation"
        const val BATCH_NAME = "batch_name"
        const val BATCH_FLAG = "batch_flag"
        const val SINGLE_BATCH_ID = "single_batch_id"
        const val CURRENT_SUBJECT_SELECTED = "current_subject_selected"
        const val CURRENT_SELECTED_COURSE = "current_selected_course"
        const val CURRENT_USER_CHAPTER = "current_user_chapter"
        const val RESPONSE_LIST = "option_list"
        const val CURRENT_USER_RESPONSE = "current_user_response"
        const val SENDER_FIREBASE_ID = "senderfirebaseid"

        const val JITSI_URL = "JITSI_URL"
        const val USER_IMAGE = "userImage"
        const val USER_NAME = "userName"
        const val CHALLENGEID = "CHALLENGEID"
        const val JITSIID = "JITSIID"
        const val JITSIROOMNO = "JITSIROOMNO"
        /**
         * BatchID's value "batchID" differs from CURRENT_BATCH_ID, SINGLE_BATCH_ID and
         * COURSE_BATCH_ID, so each of them addresses a separate entry.
         */
        const val BatchID = "batchID"
        const val SENDER_USER_ID = "senderuserid"
        const val USER_STATE = "userstate"
        const val STATUS = "status"
        const val LAST_TIME = "last_saved_time"
        const val QUIZ_ID = "quiz_id"
        const val QUIZ_INS = "quiz_ins"
        const val QUIZ_NAME = "quiz_name"
        const val FLAVOUR_NAME = "flavourname"
        const val IS_DELETED = "is_deleted"

        const val PAGE_LOGIN = "Login"
        const val PAGE_ENQUIRY = "Enquiry"
        const val PAGE_FEES = "Fees"
        const val PAGE_ATTENDANCE = "Attendance"
        const val PAGE_LEAVES = "Leaves"
        const val PAGE_BATCHES = "Batches"
        const val PAGE_ADD_STUDENTS = "add_students"
        const val PAGE_HOME_WORK = "home_work"
        const val PAGE_CONTENT_LIBRARY = "Content Library"
        /**
         * LOGIN_EMAIL and EMAIL both hold "email", so any store keyed by either name reads and
         * writes the same entry.
         */
        const val LOGIN_PHONE = "phone"
        const val LOGIN_EMAIL = "email"
        const val LOGIN_NAME = "name"
        const val EMAIL = "email"
        const val PREFIX = "prefix"
        const val USER_PHONE = "userphone"
        const val LAST_SUBJECT_STUDIED_ID = "studied_id"
        const val LAST_SUBJECT_STUDIED_NAME = "subject_studied"
        const val SUBJECT_FILTER = "subject_filter"
        const val LAST_TOPIC_STUDIED_ID = "topic_id"
        const val LAST_TOPIC_STUDIED_NAME = "topic_studied"
        const val CHAPTER_ID = "chapter_id"
        const val CHAPTER_FILTER = "chapter_filter"
        const val SORT_FILTER = "sortfilter"
        const val DOUBT_FILTER_ID = "doubtfilterid"
        const val DOUBT_FILTER_NAME = "doubtfiltername"

        const val RECENTLY_STUDIED = "recently_studied"
        const val APP_LOGO = "applogo"
        const val USER_CITY = "usercity"
        const val U_NAME = "u_name"
        const val U_EMAIL = "u_email"
        const val U_MNO = "u_mno"
        const val U_CITY = "u_city"
        const val U_PASSWORD = "u_password"
        const val PROFILE_DATA = "profile"
        const val ASK_SUBJECT_ID = "ask_subject_id"
        const val ASK_SUBJECT_NAME = "ask_subject_name"
        const val ASK_CHAPTER_ID = "ask_chapter_id"
        const val ASK_CHAPTER_NAME = "ask_chapter_name"
        const val ASK_COURSE_NAME = "ask_course_name"
        const val ASK_COURSE_ID = "ask_course_id"
        const val DOUBT_COURSE_NAME = "doubt_course_name"
        const val DOUBT_COURSE_ID = "doubt_course_id"
        const val ORGCODE = "orgcode"
        const val INSTITUTECODE = "institutecode"
        const val CARD_TYPE = "card_type"
        const val ALL_DOUBTS = "all_doubts"
        const val ORG_NAME = "orgname"
        const val BATCHLIST = "batchlist"
        const val ROLESLIST = "roleslist"
        const val SUBJECT_LIST = "subject_list"
        const val STUDENT_NAME = "student_name"
        const val STUDENT_ID = "student_id"
        const val ASSIGNMENT_DESCRIPTION = "assignment_description"
        const val ASSIGNMENT_TITLE = "assignment_title"
        const val STUDENT_PHONE = "student_phone"
        const val FIREBASE_TOKEN = "firebase_token"
        const val LEAVEVISIBLITY = "LEAVEVISIBLITY"
        const val DARK_THEME = "darkTheme"
        const val QUIZ_COURSE_NAME = "quiz_course_name"
        const val QUIZ_COURSE_ID = "quiz_course_id"


        const val CURRENT_LECTURE_BATCH = "current_lecture_batch"
        const val CURRENT_LECTURE_BATCH_ID = "current_lecture_batch_id"

        const val UTYPE = "utype"
        const val LOGOUT = "logout"
        const val TOKEN = "token"
        const val SECTION_ID = "section_id"
        const val CLASS_ID = "class_id"
        const val CLASS = "class"
        const val FIRST_VIDEO = "firstvideo"
        const val LAST_ELEMENT = "last_element"
        const val NEW_COURSE_LIST = "new_course_list"
        const val UPDATED_LEAD = "updated_lead"
        const val FOLDER = "folder"
        const val FOLDER_ID = "folder_id"
        const val FOLDER_NAME = "folder_name"
        const val FILE_CONSTANT = "file"
        /**
         * Unlike its neighbours this is an Int, not a key string. Any result delivered back under
         * this code cannot be told apart from another request that reuses 77 on the same screen.
         */
        const val PERMISSIONS_CODE = 77
        const val STARTEDBY = "startedby"
        const val UPLOADED_IMAGE_URL = "uploaded_image_url"
        const val LECTURE_ID = "lecture_id"
        const val CURRENT_COURSE = "current_course"
        const val CURRENT_COURSE_ID = "current_course_id"
        const val SUBMISSION_ID = "submission_id"
        const val SUBMISSION_DATE = "submission_date"
        const val PRODUCT_NAME = "product_name"
        const val ONLY_ONE_BATCH = "only_one_batch"
        const val FEEDBACK_TIME = "feedback_time"
        const val MY_ORGANIZATION = "my_organization"
        /**
         * FLOAT_SHOWN starts as true, while RELOAD_DOUBTS above starts as false. Like the other
         * var fields, it is one shared mutable value for the whole process.
         */
        var FLOAT_SHOWN = true

        const val TRANSACTION_HISTORY = "transaction_history"
        const val RAZORPAYORDERID = "razorpayOrderId"

        /**
         * These three values are full sentences rather than short keys, so they must be passed
         * character for character wherever they are matched.
         */
        const val TUTOR_STARTED_REGISTRATION = "User started registration"
        const val TUTOR_COMPLETED_REGISTRATION = "User completed registration"
        const val TUTOR_AUTHENTICATED_WITH_PHONE_NUMBER =
            "User successfully authenticated with phone number"

        const val YOUTUBE = "youtube"
        const val FACEBOOK = "facebook"
        const val TWITTER = "twitter"
        const val LOGIN_SUCCESS = "login_success"
        const val WHATSAPP_SHARE = "shared_via_whatsapp"
        /**
         * Equals the Android platform's connectivity-change broadcast action string (the value of
         * ConnectivityManager.CONNECTIVITY_ACTION), so it can be used to build an IntentFilter.
         */
        const val CONNECTION_FILTER = "android.net.conn.CONNECTIVITY_CHANGE"

        /**
         * These doubt keys are var, so reassigning one changes the key text seen by every later
         * caller in the process.
         */
        var SUBJECTDOUBT = "subjectdoubt"
        var CHAPTERDOUBT = "chapterdoubt"
        var QUESTIONDOUBT = "questiondoubt"

        /**
         * ISCHATING is a plain val rather than const val. It is read-only, but it is reached
         * through the companion's property instead of being copied into callers at compile time.
         */
        val ISCHATING = "ischating"

        // HTTP errors yield the server's "message" field, other errors their own message.
        fun getErrorMessage(e: Throwable): String {
            // when picks the branch by the exception's runtime type. Only Retrofit's
            // HttpException, thrown for non-2xx responses, reaches the body-parsing path.
            return when (e) {
                is HttpException -> {
                    // response() and errorBody() are both nullable, so the safe calls carry null
                    // through to errorBody rather than throwing here.
                    val errorBody = e.response()?.errorBody()
                    // string() reads the entire error body into memory as text and closes it. An
                    // OkHttp body can be consumed only once, so any later read of the same body
                    // gets nothing.
                    val errorString = errorBody!!.string()
                    // Example: a body of {"message":"Invalid code"} returns "Invalid code". A
                    // non-JSON body such as an HTML page, or JSON without a "message" key, makes
                    // the parse or getString throw, and the catch returns the fallback text.
                    try {
                        JSONObject(errorString).getString("message")
                    } catch (ex: Exception) {
                        "Something went wrong"
                    }
                }
                else -> {
                    // The stack trace goes to standard error before the message is returned.
                    // localizedMessage is null for exceptions built without a message, which is
                    // when the fallback text is used.
                    e.printStackTrace()
                    e.localizedMessage ?: "Something went wrong"
                }
            }
        }
    }
}
