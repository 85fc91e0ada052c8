package com.talnenia.connect.retrofit

import com.talnenia.connect.admin.model.assignment.ReqSendIndividualNotifications
import com.talnenia.connect.admin.model.assignment.ReqSendMultipleNotification
import com.talnenia.connect.admin.model.assignment.RespSendIndividualNotification
import com.talnenia.connect.admin.model.assignment.RespSendMultipleNotifications
import com.talnenia.connect.admin.model.attendance.ReqOrgBatches
import com.talnenia.connect.admin.model.attendance.RespOrgBatches
import com.talnenia.connect.admin.model.main.ReqCarousel
import com.talnenia.connect.admin.model.main.RespCarousel
import com.talnenia.connect.admin.model.search.ReqStudentDetailByPh
import com.talnenia.connect.admin.model.store.ReqAddStoreProduct
import com.talnenia.connect.admin.model.store.ReqAdminProducts
import com.talnenia.connect.admin.model.store.ReqAdminStoreCallback
import com.talnenia.connect.admin.model.store.ReqAdminStoreInit
import com.talnenia.connect.admin.model.store.ReqProductCategory
import com.talnenia.connect.admin.model.store.ReqRecommendProducts
import com.talnenia.connect.admin.model.store.RespAddStoreProduct
import com.talnenia.connect.admin.model.store.RespAdminProducts
import com.talnenia.connect.admin.model.store.RespAdminStoreCallback
import com.talnenia.connect.admin.model.store.RespAdminStoreInit
import com.talnenia.connect.admin.model.store.RespProductCategory
import com.talnenia.connect.admin.model.store.RespRecommendProducts
import com.talnenia.connect.admin.model.tutorpayment.ReqTutorPaymentInit
import com.talnenia.connect.admin.model.tutorpayment.ReqTutorPaymentcallBack
import com.talnenia.connect.admin.model.tutorpayment.RespTutorPaymentCallBack
import com.talnenia.connect.admin.model.tutorpayment.RespTutorPaymentInit
import com.talnenia.connect.data.model.analysis.ReqOtpLogin
import com.talnenia.connect.data.model.analysis.UserResponse
import com.talnenia.connect.model.ReqDasboardDetails
import com.talnenia.connect.model.ReqDashboardEvents
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.model.complain.ReqStoreComplain
import com.talnenia.connect.model.complain.RespStoreComplain
import com.talnenia.connect.model.content.ReqFolderWiseContent
import com.talnenia.connect.model.content.ReqLogStudentVisit
import com.talnenia.connect.model.content.RespFolderWiseContent
import com.talnenia.connect.model.content.RespLogStudentVisit
import com.talnenia.connect.model.dashboard.ReqAllContent
import com.talnenia.connect.model.dashboard.ReqAllVideos
import com.talnenia.connect.model.dashboard.RespAllContent
import com.talnenia.connect.model.dashboard.RespAllVideos
import com.talnenia.connect.model.dashboard.RespDashBoardDetails
import com.talnenia.connect.model.feedback.ReqFeedback
import com.talnenia.connect.model.feedback.RespFeedback
import com.talnenia.connect.model.fees.ReqStudentFees
import com.talnenia.connect.model.fees.ReqStudentfeeCallback
import com.talnenia.connect.model.fees.ReqStudentfeeInit
import com.talnenia.connect.model.fees.RespStudentFeeInit
import com.talnenia.connect.model.fees.RespStudentFees
import com.talnenia.connect.model.flagquestion.ReqFlagQuestion
import com.talnenia.connect.model.flagquestion.RespFlagQuestion
import com.talnenia.connect.model.follow.ItemFollowing
import com.talnenia.connect.model.follow.PeopleItem
import com.talnenia.connect.model.follow.ReqAccept
import com.talnenia.connect.model.follow.ReqFindUsers
import com.talnenia.connect.model.follow.ReqInitializeChallenge
import com.talnenia.connect.model.follow.ReqMyFollower
import com.talnenia.connect.model.follow.ReqMyFollowing
import com.talnenia.connect.model.follow.ReqPending
import com.talnenia.connect.model.follow.RespAccept
import com.talnenia.connect.model.follow.RespInitializeChallenge
import com.talnenia.connect.model.follow.RespMyFollower
import com.talnenia.connect.model.follow.RespMyFollowing
import com.talnenia.connect.model.jitsiliveclass.ReqBatchWiseJitsiLecture
import com.talnenia.connect.model.jitsiliveclass.ReqStoreJitsiClass
import com.talnenia.connect.model.jitsiliveclass.ReqUpdateMeeting
import com.talnenia.connect.model.jitsiliveclass.RespBatchWiseJitsiLecture
import com.talnenia.connect.model.jitsiliveclass.RespStoreJitsiClass
import com.talnenia.connect.model.jitsiliveclass.RespUpdateMeeting
import com.talnenia.connect.model.leave.ReqMyLeave
import com.talnenia.connect.model.leave.ReqRequestLeave
import com.talnenia.connect.model.leave.RespMyLeave
import com.talnenia.connect.model.leave.RespRequestLeave
import com.talnenia.connect.model.liveclasses.ReqBatchWiseLiveClasses
import com.talnenia.connect.model.liveclasses.ReqCheckLiveLecture
import com.talnenia.connect.model.liveclasses.ReqLectureCallback
import com.talnenia.connect.model.liveclasses.ReqVideoDetails
import com.talnenia.connect.model.liveclasses.RespBatchWiseLiveClasses
import com.talnenia.connect.model.liveclasses.RespCheckLiveLecture
import com.talnenia.connect.model.liveclasses.RespLectureCallback
import com.talnenia.connect.model.liveclasses.RespVideoDetails
import com.talnenia.connect.model.market.ReqCartRemove
import com.talnenia.connect.model.market.ReqFetchCart
import com.talnenia.connect.model.market.ReqInitCheckout
import com.talnenia.connect.model.market.ReqRecomendedProd
import com.talnenia.connect.model.market.ReqStoreCallback
import com.talnenia.connect.model.market.ReqStoreCart
import com.talnenia.connect.model.market.RespCartRemove
import com.talnenia.connect.model.market.RespFetchCart
import com.talnenia.connect.model.market.RespInitCheckout
import com.talnenia.connect.model.market.RespRecomendedProd
import com.talnenia.connect.model.market.RespStoreCallback
import com.talnenia.connect.model.market.RespStoreCart
import com.talnenia.connect.model.myinstitute.ReqMyInstituteDetail
import com.talnenia.connect.model.myinstitute.RespMyinstituteDetails
import com.talnenia.connect.model.otheruser.ReqOtherUser
import com.talnenia.connect.model.otheruser.RespOtherUser
import com.talnenia.connect.model.payment.ReqPaymentValidity
import com.talnenia.connect.model.payment.RespPaymentValidity
import com.talnenia.connect.model.practice.ReqChallangeCompare
import com.talnenia.connect.model.practice.ReqChallengeDetails
import com.talnenia.connect.model.practice.ReqFetchChallenges
import com.talnenia.connect.model.practice.ReqPracticeScore
import com.talnenia.connect.model.practice.RespChallengeCompare
import com.talnenia.connect.model.practice.RespChallengeDetails
import com.talnenia.connect.model.practice.RespFetchChallenges
import com.talnenia.connect.model.practice.RespPrcaticeScore
import com.talnenia.connect.model.practice.subtopic.ReqSubtopic
import com.talnenia.connect.model.practice.subtopic.RespSubTopic
import com.talnenia.connect.model.profile.ReqFetchProfile
import com.talnenia.connect.model.profile.ReqUpdateProfile
import com.talnenia.connect.model.profile.RespFetchprofile
import com.talnenia.connect.model.profile.RespUpdateProfile
import com.talnenia.connect.model.qod.ReqQuestionOfDay
import com.talnenia.connect.model.qod.ReqStoreDailyActivity
import com.talnenia.connect.model.qod.RespQuestionOfDay
import com.talnenia.connect.model.qod.RespStoreDailyActivity
import com.talnenia.connect.model.quiz.ReqFinishQuiz
import com.talnenia.connect.model.quiz.ReqStoreQuizAnswer
import com.talnenia.connect.model.quiz.RespFinishQuiz
import com.talnenia.connect.model.quiz.RespStoreQuizAnswer
import com.talnenia.connect.model.score.ReqQuizScoreList
import com.talnenia.connect.model.selfonboarding.ReqBatchFromOrgCode
import com.talnenia.connect.model.selfonboarding.ReqCodeValidity
import com.talnenia.connect.model.selfonboarding.ReqOrgId
import com.talnenia.connect.model.selfonboarding.ReqSelfRegister
import com.talnenia.connect.model.selfonboarding.ReqSendNotification
import com.talnenia.connect.model.selfonboarding.ReqTeacherOnboardingV2
import com.talnenia.connect.model.selfonboarding.ReqVerifyOtp
import com.talnenia.connect.model.selfonboarding.RespBatchFromOrgCode
import com.talnenia.connect.model.selfonboarding.RespCodeValidity
import com.talnenia.connect.model.selfonboarding.RespOrgId
import com.talnenia.connect.model.selfonboarding.RespSelfRegister
import com.talnenia.connect.model.selfonboarding.RespSendNotification
import com.talnenia.connect.model.selfonboarding.RespVerifyOtp
import com.talnenia.connect.model.stats.combinedchart.RespCombinedChart
import com.talnenia.connect.model.stats.webchartstats.RespWebChartStats
import com.talnenia.connect.model.userrights.ReqUserRights
import com.talnenia.connect.model.userrights.RespUserRights

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The Retrofit interface the screens call through ApiUtils, with Callback-style Calls. Paths are
 * relative to the base URL, like ApiInterface's; where a call has the same meaning as one there,
 * it uses the same path.
 */
interface UserService {

    // Sign-in and self onboarding: these calls carry no Authorization header.

    /**
     * Finds the organisation that this app's package is built for.
     */
    @POST("organisation/fetch/package/{packageName}")
    fun fetchOrgFromPkg(
        @Path("packageName") packageName: String,
        @Body body: ReqOrgId
    ): Call<RespOrgId>

    @POST("notifications/send-otp")
    fun sendOtp(@Body body: ReqSendNotification): Call<RespSendNotification>

    @POST("auth/login/otp")
    fun loginViaOtp(@Body body: ReqOtpLogin): Call<UserResponse>

    @POST("auth/organisation/teacher/v2")
    fun teacherSelfOnboardingV2(@Body body: ReqTeacherOnboardingV2): Call<UserResponse>

    /**
     * The public batches of the organisation with the given code.
     */
    @POST("batch/fetch/orgCode")
    fun fetchBatchFromOrgCode(@Body body: ReqBatchFromOrgCode): Call<List<RespBatchFromOrgCode>>

    @POST("organisation/batches/public")
    fun fetchOrgBatches(
        @Body body: com.talnenia.connect.model.selfonboarding.ReqOrgBatches
    ): Call<com.talnenia.connect.model.selfonboarding.RespOrgBatches>

    @POST("notifications/verify-otp")
    fun verifyOtp(
        @Header("Authorization") token: String,
        @Body body: ReqVerifyOtp
    ): Call<RespVerifyOtp>

    /**
     * An empty list means the institute code and batch code match no batch.
     */
    @POST("batch/code/validity")
    fun registerCodeVaidity(
        @Header("Authorization") token: String,
        @Body body: ReqCodeValidity
    ): Call<List<RespCodeValidity>>

    @POST("auth/register/self")
    fun registerNewUser(
        @Header("Authorization") token: String,
        @Body body: ReqSelfRegister
    ): Call<RespSelfRegister>

    // User, rights and profile

    @POST("organisation/user/rights")
    fun fetchUserRights(
        @Header("Authorization") token: String,
        @Body body: ReqUserRights
    ): Call<RespUserRights>

    /**
     * Answers 426 when the institute's subscription payment is due and 403 when the user may no
     * longer use the organisation.
     */
    @POST("organisation/payment/validity")
    fun checkPaymentValidity(
        @Header("Authorization") token: String,
        @Body body: ReqPaymentValidity
    ): Call<RespPaymentValidity>

    @POST("user/profile/stats")
    fun fetchProfileDetails(
        @Header("Authorization") token: String,
        @Body body: ReqFetchProfile
    ): Call<RespFetchprofile>

    @POST("user/profile/other")
    fun fetchOtherUserData(
        @Header("Authorization") token: String,
        @Body body: ReqOtherUser
    ): Call<RespOtherUser>

    @POST("user/profile/update/student")
    fun updateUserInfo(
        @Header("Authorization") token: String,
        @Body body: ReqUpdateProfile
    ): Call<RespUpdateProfile>

    @POST("organisation/search")
    fun getMyInstituteData(
        @Header("Authorization") token: String,
        @Body body: ReqMyInstituteDetail
    ): Call<RespMyinstituteDetails>

    @POST("follow/fetch/followers")
    fun getFollowUsers(
        @Header("Authorization") token: String,
        @Body body: ReqMyFollower
    ): Call<RespMyFollower>

    @POST("follow/fetch/following")
    fun getFollowingUsers(
        @Header("Authorization") token: String,
        @Body body: ReqMyFollowing
    ): Call<RespMyFollowing>

    /**
     * The follow requests waiting for the user's answer.
     */
    @POST("follow/fetch/pending")
    fun getPendingUser(
        @Header("Authorization") token: String,
        @Body body: ReqPending
    ): Call<List<ItemFollowing>>

    @POST("follow/accept")
    fun acceptUser(
        @Header("Authorization") token: String,
        @Body body: ReqAccept
    ): Call<RespAccept>

    /**
     * The people of the organisation whose names hold the text, with where the user's follow of
     * each stands.
     */
    @POST("follow/search")
    fun searchUsers(
        @Header("Authorization") token: String,
        @Body body: ReqFindUsers
    ): Call<List<PeopleItem>>

    /**
     * Asks to follow the user of the body's userId; he sees it among his pending requests.
     */
    @POST("follow/request")
    fun sendFollowRequest(
        @Header("Authorization") token: String,
        @Body body: ReqOtherUser
    ): Call<RespAccept>

    // Admin

    @POST("homework/assignments/notify/student")
    fun sendIndividualNotifications(
        @Header("Authorization") token: String,
        @Body body: ReqSendIndividualNotifications
    ): Call<RespSendIndividualNotification>

    @POST("homework/assignments/notify/all")
    fun sendNotificationToAll(
        @Header("Authorization") token: String,
        @Body body: ReqSendMultipleNotification
    ): Call<RespSendMultipleNotifications>

    /**
     * The three student searches answer an untyped list of matching students.
     */
    @POST("organisation/students/search/phone/{phone}")
    fun fetchStudentDetailByPh(
        @Header("Authorization") token: String,
        @Path("phone") phone: String,
        @Body body: ReqStudentDetailByPh
    ): Call<Any>

    @POST("organisation/students/search/name/{name}")
    fun fetchStudentDetailByName(
        @Header("Authorization") token: String,
        @Path("name") name: String,
        @Body body: ReqStudentDetailByPh
    ): Call<Any>

    @POST("organisation/students/search/roll/{rollNumber}")
    fun fetchStudentDetailByRoll(
        @Header("Authorization") token: String,
        @Path("rollNumber") rollNumber: String,
        @Body body: ReqStudentDetailByPh
    ): Call<Any>

    @POST("carousel/fetch")
    fun getAppCarousel(
        @Header("Authorization") token: String,
        @Body body: ReqCarousel
    ): Call<List<RespCarousel>>

    // Admin store

    @POST("store/product/fetch/admin")
    fun getAdminStore(
        @Header("Authorization") token: String,
        @Body body: ReqAdminProducts
    ): Call<RespAdminProducts>

    @POST("store/product/recommend")
    fun recommendProducts(
        @Header("Authorization") token: String,
        @Body body: ReqRecommendProducts
    ): Call<RespRecommendProducts>

    @POST("store/category/fetch")
    fun fetchProductCategory(
        @Header("Authorization") token: String,
        @Body body: ReqProductCategory
    ): Call<List<RespProductCategory>>

    @POST("store/product/add")
    fun addProductToStore(
        @Header("Authorization") token: String,
        @Body body: ReqAddStoreProduct
    ): Call<RespAddStoreProduct>

    // Payments (Razorpay orders and their callbacks)

    @POST("store/transaction/admin/init")
    fun adminStoreTransactionInit(
        @Header("Authorization") token: String,
        @Body body: ReqAdminStoreInit
    ): Call<RespAdminStoreInit>

    @POST("store/transaction/admin/callback")
    fun adminStoreTransactionCallback(
        @Header("Authorization") token: String,
        @Body body: ReqAdminStoreCallback
    ): Call<RespAdminStoreCallback>

    @POST("tutorFees/transaction/init")
    fun initTutorPayment(
        @Header("Authorization") token: String,
        @Body body: ReqTutorPaymentInit
    ): Call<RespTutorPaymentInit>

    @POST("tutorFees/transaction/callback")
    fun tutorPaymentCallback(
        @Header("Authorization") token: String,
        @Body body: ReqTutorPaymentcallBack
    ): Call<RespTutorPaymentCallBack>

    @POST("studentFees/transaction/init")
    fun studentPaymentInit(
        @Header("Authorization") token: String,
        @Body body: ReqStudentfeeInit
    ): Call<RespStudentFeeInit>

    /**
     * Answers the paid fee, in the same shape as the tutor fee callback.
     */
    @POST("studentFees/transaction/callback")
    fun studentPaymentCallback(
        @Header("Authorization") token: String,
        @Body body: ReqStudentfeeCallback
    ): Call<RespTutorPaymentCallBack>

    @POST("live-lecture/transaction/callback")
    fun lectureCallback(
        @Header("Authorization") token: String,
        @Body body: ReqLectureCallback
    ): Call<RespLectureCallback>

    // Student fees

    @POST("studentFees/fetch/student")
    fun fetchStudentPayment(
        @Header("Authorization") token: String,
        @Body body: ReqStudentFees
    ): Call<List<RespStudentFees>>

    /**
     * The same fees as fetchStudentPayment, as an ArrayList.
     */
    @POST("studentFees/fetch/student")
    fun fetchStudentFeesDetails(
        @Header("Authorization") token: String,
        @Body body: ReqStudentFees
    ): Call<ArrayList<RespStudentFees>>

    // Marketplace

    @POST("store/product/fetch/recommended")
    fun fetchRecomendedProducts(
        @Header("Authorization") token: String,
        @Body body: ReqRecomendedProd
    ): Call<RespRecomendedProd>

    @POST("store/cart/fetch")
    fun fetchCart(
        @Header("Authorization") token: String,
        @Body body: ReqFetchCart
    ): Call<List<RespFetchCart>>

    @POST("store/cart/store")
    fun storeCart(
        @Header("Authorization") token: String,
        @Body body: ReqStoreCart
    ): Call<RespStoreCart>

    @POST("store/cart/remove")
    fun removeItem(
        @Header("Authorization") token: String,
        @Body body: ReqCartRemove
    ): Call<RespCartRemove>

    @POST("store/cart/checkout")
    fun initCheckout(
        @Header("Authorization") token: String,
        @Body body: ReqInitCheckout
    ): Call<RespInitCheckout>

    @POST("store/cart/callback")
    fun storeCallback(
        @Header("Authorization") token: String,
        @Body body: ReqStoreCallback
    ): Call<RespStoreCallback>

    // Quizzes, daily dose and statistics

    @POST("attempt/response/submit")
    fun storeQuizAnswer(
        @Header("Authorization") token: String,
        @Body body: ReqStoreQuizAnswer
    ): Call<RespStoreQuizAnswer>

    @POST("attempt/finish")
    fun finishQuiz(
        @Header("Authorization") token: String,
        @Body body: ReqFinishQuiz
    ): Call<RespFinishQuiz>

    @POST("flag/store")
    fun flagQuestions(
        @Header("Authorization") token: String,
        @Body body: ReqFlagQuestion
    ): Call<RespFlagQuestion>

    @POST("dailyDose/question/fetch")
    fun fetchQuestionOfDay(
        @Header("Authorization") token: String,
        @Body body: ReqQuestionOfDay
    ): Call<RespQuestionOfDay>

    @POST("dailyDose/activity/store")
    fun storeDailyActivity(
        @Header("Authorization") token: String,
        @Body body: ReqStoreDailyActivity
    ): Call<RespStoreDailyActivity>

    /**
     * The scores of every attempt of one quiz, untyped.
     */
    @POST("attempt/fetch/quiz/scores")
    fun getQuizDetailsList(
        @Header("Authorization") token: String,
        @Body body: ReqQuizScoreList
    ): Call<List<Any>>

    @GET("analysis/stats/subject")
    fun fetchWebChartValues(@Header("Authorization") token: String): Call<List<RespWebChartStats>>

    @GET("analysis/stats/combined")
    fun fetchCombinedChartData(@Header("Authorization") token: String): Call<List<RespCombinedChart>>

    // Practice and challenges

    @POST("chapter/subtopics")
    fun getSubtopic(
        @Header("Authorization") token: String,
        @Body body: ReqSubtopic
    ): Call<RespSubTopic>

    @POST("practiceAttempt/fetch/score")
    fun fetchPracticeScore(
        @Header("Authorization") token: String,
        @Body body: ReqPracticeScore
    ): Call<List<RespPrcaticeScore>>

    @POST("challenge/fetch/my")
    fun fetchMyChallenges(
        @Header("Authorization") token: String,
        @Body body: ReqFetchChallenges
    ): Call<RespFetchChallenges>

    @POST("challenge/attempt/begin")
    fun initChallenge(
        @Header("Authorization") token: String,
        @Body body: ReqInitializeChallenge
    ): Call<RespInitializeChallenge>

    @POST("challenge/details")
    fun getPracticeQuestions(
        @Header("Authorization") token: String,
        @Body body: ReqChallengeDetails
    ): Call<RespChallengeDetails>

    @POST("challenge/compare")
    fun getChallengeComparison(
        @Header("Authorization") token: String,
        @Body body: ReqChallangeCompare
    ): Call<RespChallengeCompare>

    // Batches, live classes and content

    @POST("batch/fetch/batch/users")
    fun fetchBatchByOrgId(
        @Header("Authorization") token: String,
        @Body body: ReqUserBatches
    ): Call<List<RespUserBatches>>

    @POST("organisation/batches")
    fun fetchBatchesInOrg(
        @Header("Authorization") token: String,
        @Body body: ReqOrgBatches
    ): Call<RespOrgBatches>

    @POST("jitsi/lecture/fetch/batch")
    fun fetchBatchWiseJitsiLecture(
        @Header("Authorization") token: String,
        @Body body: ReqBatchWiseJitsiLecture
    ): Call<List<RespBatchWiseJitsiLecture>>

    @POST("jitsi/lecture/store")
    fun storeJitsi(
        @Header("Authorization") token: String,
        @Body body: ReqStoreJitsiClass
    ): Call<RespStoreJitsiClass>

    @POST("jitsi/lecture/update")
    fun updateJitsi(
        @Header("Authorization") token: String,
        @Body body: ReqUpdateMeeting
    ): Call<RespUpdateMeeting>

    @POST("live-lecture/fetch/batch")
    fun fetchBatchWiseLiveClasses(
        @Header("Authorization") token: String,
        @Body body: ReqBatchWiseLiveClasses
    ): Call<List<RespBatchWiseLiveClasses>>

    /**
     * The message says whether the lecture is paid already ("Payment already done") or a payment
     * order was opened ("Transaction initiated successfully").
     */
    @POST("live-lecture/payment/check")
    fun checkLeacturePayment(
        @Header("Authorization") token: String,
        @Body body: ReqCheckLiveLecture
    ): Call<RespCheckLiveLecture>

    @POST("feedback/store")
    fun postFeedback(
        @Header("Authorization") token: String,
        @Body body: ReqFeedback
    ): Call<RespFeedback>

    @POST("content-library/videos/fetch/section/details/v2")
    fun fetchEncryptedVideoDetails(
        @Header("Authorization") token: String,
        @Body body: ReqVideoDetails
    ): Call<List<RespVideoDetails>>

    @POST("content-library/videos/lecture/visit/store")
    fun logStudentVisit(
        @Header("Authorization") token: String,
        @Body body: ReqLogStudentVisit
    ): Call<RespLogStudentVisit>

    @POST("content-library/content/fetchDetails")
    fun fetchFolderWiseContent(
        @Header("Authorization") token: String,
        @Body body: ReqFolderWiseContent
    ): Call<List<RespFolderWiseContent>>

    @POST("content-library/videos/fetch/all")
    fun fetchAllVideos(
        @Header("Authorization") token: String,
        @Body body: ReqAllVideos
    ): Call<List<RespAllVideos>>

    @POST("content-library/content/fetch/all")
    fun fetchAllContents(
        @Header("Authorization") token: String,
        @Body body: ReqAllContent
    ): Call<List<RespAllContent>>

    // Student dashboard, complaints and leave

    @POST("user/dashboard/details")
    fun fetchDashBoardDetails(
        @Header("Authorization") token: String,
        @Body body: ReqDasboardDetails
    ): Call<RespDashBoardDetails>

    /**
     * The organisation's events, untyped.
     */
    @POST("event/fetch/dashboard")
    fun fetchDashboardEvents(
        @Header("Authorization") token: String,
        @Body body: ReqDashboardEvents
    ): Call<List<Any>>

    @POST("complain/store")
    fun storeComplain(
        @Header("Authorization") token: String,
        @Body body: ReqStoreComplain
    ): Call<RespStoreComplain>

    @POST("leave/fetch/my")
    fun fetchMyLeaveRequest(
        @Header("Authorization") token: String,
        @Body body: ReqMyLeave
    ): Call<List<RespMyLeave>>

    @POST("leave/store")
    fun requestLeave(
        @Header("Authorization") token: String,
        @Body body: ReqRequestLeave
    ): Call<RespRequestLeave>
}
