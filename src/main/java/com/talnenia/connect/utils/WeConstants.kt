package com.talnenia.connect.utils

/**
 * Every entry is a const val, so the compiler copies the string into each place that uses it. A
 * module compiled against an older value keeps sending that old value until it is rebuilt. Values
 * are compared as exact, case-sensitive strings, so any change, even of case or spacing, makes a
 * different name.
 */
object WeConstants {
    // Event Names - Authentication
    const val LOGIN = "Login"
    const val REGISTER = "Register"
    const val OTP_LOGIN = "OTP Login"

    // Event Names - Profile
    const val VIEW_PROFILE = "View Profile"
    const val EDIT_PROFILE = "Edit Profile"
    const val MY_SCORE = "My Score"
    const val MY_STATS = "My Stats"
    const val MY_CHALLENGES = "My Challenges"

    // Event Names - Register
    const val SELECT_USER_TYPE = "Select User Type"

    // Event Names - Content Library
    const val CONTENT_LIBRARY = "Content Library"

    // Event Names - Video Library
    const val VIDEO_LIBRARY = "Video Library"
    /**
     * Page names join the area and the page with " - " (space, hyphen, space). "Content Library -
     * Uploaded Files" therefore starts with the CONTENT_LIBRARY value followed by that separator.
     */
    const val CONTENT_LIBRARY_UPLOADED_FILES = "Content Library - Uploaded Files"
    const val CONTENT_LIBRARY_CREATE_FOLDER = "Content Library - Create Folder"

    // Event Names - Video Library Pages
    const val VIDEO_LIBRARY_SECTION_LIST = "Video Library - Section List"
    const val VIDEO_LIBRARY_LECTURE_LIST = "Video Library - Lecture List"
    const val VIDEO_LIBRARY_CREATE_SECTION = "Video Library - Create Section"
    const val VIDEO_LIBRARY_ADD_LECTURE = "Video Library - Add Lecture"
    const val VIDEO_LIBRARY_CREATE_CLASS = "Video Library - Create Class"

    // Event Names - Homework
    const val HOMEWORK = "Homework"
    const val HOMEWORK_SUBMISSIONS = "Homework - Submissions"
    const val HOMEWORK_CREATE_HOMEWORK = "Homework - Create Homework"
    const val HOMEWORK_MODIFY_HOMEWORK = "Homework - Modify Homework"
    /**
     * This value has no " - " separator, so it does not start with "Homework - " the way the
     * entries just above do.
     */
    const val HOMEWORK_DETAILS = "Homework Details"
    
    const val COLLECT_FEES = "Collect Fees"
    const val FETCH_PAYMENTS = "Fetch Payments"
    const val MODIFY_HOMEWORK = "Modify Homework"
    const val DELETE_HOMEWORK = "Delete Homework"
    const val CREATE_HOMEWORK = "Create Homework"

    // Event Names - Analytics
    const val ANALYTICS = "Analytics"

    // Event Names - Calendar
    const val EVENTS = "Events"
    const val CREATE_EVENT = "Create Event"
    const val DELETE_EVENT = "Delete Event"
    const val ORGANISE_EVENTS = "Organise Events"
    /**
     * This snake_case value and the title-case CREATE_EVENT above are separate strings.
     * "event_created" never equals "Create Event", so something matching one will not match the
     * other. The same pairing appears below for attendance, homework, class, video, file and
     * folder entries.
     */
    const val EVENT_CREATED = "event_created"
    const val EVENT_DELETED = "event_deleted"

    // Event Names - Chat
    const val CHAT = "Chat"

    // Event Names - Student
    const val ADD_STUDENT_MANUALLY = "Add Student Manually"
    const val CREATE_INSTALLMENT = "Create Installment"
    const val COLLECT_FEES_CREATE_INSTALLMENT = "Collect Fees - Create Installment"
    const val DELETE_STUDENT = "Delete Student"
    const val CREATE_NEW_CLASS = "Create New Class"

    // Event Names - Installment
    const val CREATE_BATCH_INSTALLMENT = "Create Batch Installment"
    const val COLLECT_FEES_CREATE_BATCH_INSTALLMENT = "Collect Fees - Create Batch Installment"
    const val CREATE_FOLDER = "Create Folder"
    const val UPDATE_LEAD = "Update Lead"

    // Event Names - Announcement
    const val RECEIVE_ANNOUNCEMENT = "Receive Announcement"

    // Event Names - Student Actions
    const val SUBMIT_HOMEWORK = "Submit Homework"
    const val VIEW_CONTENT = "View Content"
    /**
     * The value uses lower-case "fees", unlike the title case around it. "Pay fees" and "Pay Fees"
     * are different strings.
     */
    const val PAY_FEES = "Pay fees"
    const val FOLLOW_REQUEST = "Follow Request"

    // Event Names - Student Home
    const val STUDENT_HOMEWORK = "Student Homework"
    const val STUDENT_CONTENT_LIBRARY = "Student Content Library"
    const val STUDENT_VIDEO_LIBRARY = "Student Video Library"

    // Event Names - Teacher Flow (Maintain Attendance)
    const val MAINTAIN_ATTENDANCE = "Maintain Attendance"
    const val MARK_ATTENDANCE = "Mark Attendance"
    const val MODIFY_ATTENDANCE = "Modify Attendance"
    const val ATTENDANCE_MARKED = "attendance_marked"
    const val ATTENDANCE_MODIFIED = "attendance_modified"
    const val ANNOUNCE = "announce"

    // Event Names - Teacher Flow (Manage Class)
    const val INVITE_FRIENDS = "Invite Friends"
    const val MAKE_ANNOUNCEMENT = "Make Announcement"

    const val MANAGE_CLASS_ADD_STUDENTS = "Manage Class - Add Students"
    const val MANAGE_CLASS_ANNOUNCEMENT = "Manage Class - Announcement"

    const val MANAGE_CLASS_DUPLICATE_CLASS = "Manage Class - Duplicate Class"
    const val MANAGE_CLASS_STUDENT_PROFILE = "Manage Class - Student Profile"

    // Event Names - Student Flow (Student Homepage Dashboard)
    const val STUDENT_HOMEPAGE_DASHBOARD = "Student Homepage - Dashboard"
    const val STUDENT_HOMEPAGE_PROFILE = "Student Homepage - Profile"
    const val STUDENT_HOMEPAGE_PRACTICE = "Student Homepage - Practice"
    const val STUDENT_HOMEPAGE_DOUBTS = "Student Homepage - Doubts"
    const val STUDENT_HOMEPAGE_QUIZ = "Student Homepage - Quiz"
    const val JOIN_LIVE_LECTURE = "Join Live Lecture"
    const val MARKET_PLACE_PRODUCT_DETAILS = "Market Place - Product Details"
    const val RECOMMEND_PRODUCT = "Recommend Product"
    const val REQUEST_LEAVE = "Request Leave"

    // Event Names - Student Homework Flow
    const val HOMEWORK_CREATED = "homework_created"
    const val HOMEWORK_MODIFIED = "homework_modified"
    const val HOMEWORK_DELETED = "homework_deleted"

    // Event Names - Class Flow
    const val CLASS_CREATED = "class_created"
    const val CLASS_DUPLICATED = "class_duplicated"

    // Event Names - Video Class Flow
    const val CREATE_CLASS = "Create Class"
    const val ADD_VIDEO_CLASS = "Add Video Class"
    const val DELETE_VIDEO_CLASS = "Delete Video Class"
    const val VIDEO_CLASS_CREATED = "video_class_created"
    const val VIDEO_CLASS_DELETED = "video_class_deleted"

    // Event Names - Video Section Flow
    const val ADD_VIDEO_SECTION = "Add Video Section"
    const val DELETE_VIDEO_SECTION = "Delete Video Section"
    const val VIDEO_SECTION_CREATED = "video_section_created"
    const val VIDEO_SECTION_DELETED = "video_section_deleted"

    // Event Names - Video Lecture Flow
    const val ADD_VIDEO_LECTURE = "Add Video Lecture"
    const val DELETE_VIDEO_LECTURE = "Delete Video Lecture"
    const val PLAY_VIDEO_LECTURE = "Play Video Lecture"
    const val VIDEO_LECTURE_ADDED = "video_lecture_added"
    const val VIDEO_LECTURE_DELETED = "video_lecture_deleted"
    const val VIDEO_LECTURE_PLAYED = "video_lecture_played"

    // Event Names - Content Library Flow
    const val UPLOAD_FILE = "Upload File"
    const val DOWNLOAD_CONTENT = "Download Content"
    const val DELETE_FILE = "Delete File"
    const val DELETE_FOLDER = "Delete Folder"
    const val FILE_UPLOADED = "file_uploaded"
    const val FILE_DELETED = "file_deleted"
    const val FOLDER_CREATED = "folder_created"
    const val FOLDER_DELETED = "folder_deleted"

    // Event Names - Live Lecture Flow
    const val GO_LIVE = "Go Live"
    const val LIVE_LECTURE = "Live Lecture"

    // Event Names - Complaint Flow
    const val COMPLAINT = "Complaint"

    // Event Names - Leave Request Flow
    const val LEAVE_REQUEST = "Leave Request"

    // Event Names - Store Flow
    const val ADD_PRODUCT = "Add Product"
    const val DUPLICATE_CLASS = "Duplicate Class"
    const val STORE_COMPLAINT = "Store Complaint"
    /**
     * This differs from ADD_PRODUCT only by the "Store - " prefix. The two are distinct names, and
     * neither matches the other.
     */
    const val STORE_ADD_PRODUCT = "Store - Add Product"
    const val STORE_VIEW_PRODUCT = "Store - View Product"
    const val STUDENT_VIEW_PRODUCT = "Student View Product"
    const val TEACHER_SELF_ONBOARDING = "Teacher Self Onboarding"
    const val VIEW_PRODUCT = "View Product"
    const val VIEW_LECTURE = "View Lecture"

    // Event Names - Installment Flow
    const val INSTALLMENT_CREATED = "installment_created"

    // Event Names - Installment Payment Flow
    const val COLLECTION_DATE = "collection_date"
    const val FEE_DIALOG_SHOWN = "Fee Dialog Shown"
    const val PAYMENT_SCREEN = "Payment Screen"
    const val PAYMENT_SUCCESS = "Payment Success"
    const val PAYMENT_FAILURE = "Payment Failure"

    // Event Names - Lead Flow
    const val CALL_LEAD = "Call Lead"
    const val ADD_LEAD = "Add Lead"
    const val EDIT_LEAD = "Edit Lead"
    const val LEADS = "Leads"
    const val LEAD_DETAILS = "Lead Details"
    const val MESSAGE_LEAD = "Message Lead"

    const val ADMIN_HOMEPAGE_STORE = "Admin Homepage - Store"
    const val ATTENDANCE = "Attendance"

    // Event Names - Cart
    const val CART = "Cart"
    const val DELETE_CART_ITEM = "Delete Cart Item"

    // Event Names - My Institute
    const val MY_INSTITUTE = "My Institute"

    // Event Names - My Content
    const val MY_CONTENT = "My Content"

    // Event Names - Payments
    const val PAYMENTS = "Payments"

    // Event Names - Settings
    const val SETTINGS = "Settings"

    // Event Names - Student Homepage
    const val STUDENT_HOMEPAGE = "Student Homepage"
    const val CART_UPDATED = "Cart Updated"

    // Event Names - Market Place
    const val MARKET_PLACE = "Market Place"
    const val PLACE_ORDER = "Place Order"

    // Event Names - Market Place Product Details
    const val ADD_TO_CART = "Add to Cart"

    // Event Parameters
    const val MODE = "mode"
    /**
     * The MODE_* entries are plain strings. Nothing in this object ties them to the MODE key, so
     * MODE can be paired with any string without a compile error.
     */
    const val MODE_MANUAL = "manual"
    const val MODE_MULTIPLE = "multiple"
    const val MODE_SINGLE = "single"
    const val MODE_CONTACTS = "contacts"
    const val MODE_EXCEL = "excel"
    const val MODE_WHATSAPP = "whatsapp"



    const val NAME = "name"
    const val ROLE = "role"
    const val EMAIL = "email"
    const val PHONE = "phone"
    const val TITLE = "title"
    const val MESSAGE = "message"


    const val ROLE_NAME = "role_name"
    const val COURSES = "courses"
    const val CLASSES = "classes"
    const val BATCH = "batch"


    const val LEAD_TYPE = "lead_type"
    /**
     * LEAD_TYPE_* are also free strings with no enum behind them, so a mistyped value is not
     * caught at compile time.
     */
    const val LEAD_TYPE_POTENTIAL = "potential"
    const val LEAD_TYPE_CLAIMED = "claimed"
    const val LEAD_TYPE_LOST = "lost"
    const val NUM_LEADS_ADDED = "num_leads_added"


    const val PAYMENT_ID = "payment_id"
    const val PAYMENT_DATE = "payment_date"

    const val START_TIME = "start_time"
    const val END_TIME = "end_time"
    
    // Video Library Parameters
    const val VIDEO_CLASS_NAME = "video_class_name"
    const val VIDEO_CLASS_ID = "video_class_id"

    const val PRODUCT_ID = "product_id"
    const val NUM_PRODUCTS = "num_products"
    const val DISCOUNT = "discount"


    const val DATE = "date"


    const val FEES_ID = "fees_id"

    const val LECTURE_ID = "lecture_id"
    const val LECTURE_LINK = "lecture_link"
    const val LINK = "link"

    // Event Parameters - Profile
    const val STUDENT_NAME = "student_name"
    const val ORDER_ID = "order_id"

    // Event Parameters - Maintain Attendance Flow
    const val STATUS = "status"

    // Event Parameters - Chat specific values
    const val STUDENT_PHNO = "student_phno"

    const val JITSI_ROOM_NUMBER = "jitsi_room_number"
    const val MAX_MARKS = "max_marks"

    // Event Parameters - Video Library
    const val VIDEO_SECTION_NAME = "video_section_name"
    const val VIDEO_SECTION_ID = "video_section_id"

    const val PRICE = "price"

    // Homework Parameters
    const val HOMEWORK_ID = "homework_id"

    const val CATEGORY = "category"
    const val DESC = "desc"
    const val TIME = "time"

    const val PENDING_PAYMENTS = "pending_payments"
    const val REMINDER_DATE = "reminder_date"

    // Event Parameters - Video Class Flow
    const val CLASS_NAME = "class_name"
    const val CLASS_ID = "class_id"
    const val IS_RECURRING = "is_recurring"

    // Event Parameters - Content Library Flow
    const val FOLDER_NAME = "folder_name"
    const val FOLDER_ID = "folder_id"
    const val FILE_ID = "file_id"
    const val FILE_NAME = "file_name"
    const val FILE_SIZE = "file_size"
    const val FILE_LINK = "file_link"

    // Event Values
    const val USER_TYPE = "user_type"
    const val AMOUNT = "amount"

    // Event Parameters - Installment Payment Flow
    const val PAYMENT_TYPE = "payment_type"
    const val PAYMENT_AMOUNT = "payment_amount"

    // Event Parameters - Student Management Flow
    const val STUDENT_ID = "student_id"
    const val STUDENT_ADDED = "student_added"
    const val STUDENT_DELETED = "student_deleted"
    const val NUM_STUDENTS_ADDED = "num_students_added"

    const val TO = "to"
    const val FROM = "from"
    const val IS_ANONYMOUS = "is_anonymous"

    // Event Parameters - Event Flow
    const val EVENT_ID = "event_id"
    const val EVENT_NAME = "event_name"
    const val EVENT_DESC = "event_desc"
    const val CART_ID = "cart_id"

    // Event Parameters - Account Flow
    const val REASON = "reason"

    // Event Parameters - Additional Info Collection Flow
    const val ORGNAME = "orgname"
    const val ORGCODE = "orgcode"
    /**
     * This key is camelCase ("isPrivate") while most keys here are snake_case. Writing it as
     * "is_private" would produce a different key.
     */
    const val ISPRIVATE = "isPrivate"

    // Event Parameters - Student Management Flow
    const val ISREPEAT = "isRepeat"
    const val CREATED_AT = "created_at"
    /**
     * Unlike the snake_case keys around it, this value is in sentence case with spaces.
     */
    const val USER_TYPE_SELECTION = "User type selection"

    // Event Parameters - Additional Info Collection Flow
    const val ISINSTANTAPPROVE = "isInstantApprove"

    // Event Parameters - Student Management Flow
    const val ORGID = "orgid"

    // Event Parameters - Additional Info Collection Flow
    const val REGISTER_SUCESS = "register_sucess"

    const val PRODUCTS_LIST = "products_list"

    const val PROFILE_VIEWED = "profile_viewed"

    const val LOGIN_SUCCESS = "login_success"

    const val PRODUCT_ADDED = "product_added"
    const val PRODUCT_VIEWED = "product_viewed"
    const val QUERY = "query"

    // Event Values - Announcement Types
    const val TYPE = "type"
    /**
     * TYPE_EVENT is "event", lower case and singular, so it does not equal the EVENTS name
     * "Events" or the EVENT_ID key prefix.
     */
    const val TYPE_ANNOUNCEMENT = "announcement"
    const val TYPE_EVENT = "event"
    const val TYPE_REMINDER = "reminder"
    const val TYPE_URGENT = "urgent"

    const val TAGS = "tags"
    const val PRODUCT_RECOMMENDED = "product_recommended"
}
