/*
 * Registers the app's dependency-injection bindings with Koin, one entry per class, so callers can
 * ask Koin for a type and receive a built instance. Repositories and shared helpers are declared
 * with single, so one instance is made on first request and then reused. View models and several
 * helpers are declared with factory, so each request builds a new one. Each get() call resolves a
 * constructor argument by its type from these same definitions when the instance is created. The
 * last block delegates to separate definition objects rather than inline lambdas.
 */
package com.talnenia.connect.di

import com.webengage.sdk.android.WebEngage
import com.talnenia.connect.admin.repository.AdminAttendanceRepository
import com.talnenia.connect.admin.repository.AdminBatchRepository
import com.talnenia.connect.admin.repository.AdminContentRepository
import com.talnenia.connect.admin.repository.AdminDoubtsRepository
import com.talnenia.connect.admin.repository.AdminEnquiryRepository
import com.talnenia.connect.admin.repository.AdminEventsRepository
import com.talnenia.connect.admin.repository.AdminFeedbackRepository
import com.talnenia.connect.admin.repository.AdminLeadsRepository
import com.talnenia.connect.admin.repository.AdminQuizRepository
import com.talnenia.connect.admin.repository.AssignmentsRepository
import com.talnenia.connect.admin.repository.FeesRepository
import com.talnenia.connect.admin.repository.MainRepository
import com.talnenia.connect.admin.views.assignment.viewmodel.AssignmentsViewModel
import com.talnenia.connect.admin.views.attendance.viewmodel.AttendanceViewModel
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.admin.views.doubts.AdminAnswerViewModel
import com.talnenia.connect.admin.views.doubts.AdminDoubtsViewModel
import com.talnenia.connect.admin.views.doubts.FilterFragmentViewModel
import com.talnenia.connect.admin.views.enquiry.viewmodel.EnquiryViewModel
import com.talnenia.connect.admin.views.events.viewmodel.EventsViewModel
import com.talnenia.connect.admin.views.feedback.viewmodel.FeedbackViewModel
import com.talnenia.connect.admin.views.fees.viewmodel.AdminFeesViewModel
import com.talnenia.connect.admin.views.feestats.viewmodel.AdminFeeStatViewModel
import com.talnenia.connect.admin.views.leads.viewmodel.LeadsViewModel
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel
import com.talnenia.connect.customviews.CustomToast
import com.talnenia.connect.data.repository.DoubtsRepository
import com.talnenia.connect.data.repository.PracticeRepository
import com.talnenia.connect.data.repository.QuizRepository
import com.talnenia.connect.data.repository.UserRepository
import com.talnenia.connect.data.route.RouteManager
import com.talnenia.connect.download.repository.DownloadRepository
import com.talnenia.connect.download.viewmodel.DownloadViewModel
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.persistance.local.Database
import com.talnenia.connect.ui.feemodule.FeeViewModel
import com.talnenia.connect.ui.login.LoginViewModel
import com.talnenia.connect.ui.login.RegisterViewModel
import com.talnenia.connect.ui.parent.dashboard.QuizViewModel
import com.talnenia.connect.ui.parent.doubts.DoubtsViewModel
import com.talnenia.connect.ui.parent.doubts.askdoubts.AskDoubtViewModel
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import com.talnenia.connect.ui.parent.profile.ProfileViewModel
import com.talnenia.connect.ui.profileprogress.ProfileProgressViewModel
import com.talnenia.connect.utils.AlertDialogHelper
import com.talnenia.connect.utils.ConnectionLiveData
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.LogoUtils
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.assignment.viewmodel.StudentAssignmentViewModel

import org.koin.dsl.context.ModuleDefinition

/**
 * Because it implements Function1<ModuleDefinition, Unit>, this object can be passed anywhere Koin
 * expects a module body lambda. Invoking it registers every binding on the given module.
 */
internal object AppModuleDefinition : Function1<ModuleDefinition, Unit> {
  override fun invoke(module: ModuleDefinition) {
    // apply makes the module the receiver, so the unqualified factory, single and get calls below
    // are the module's own.
    module.apply{
    	// A view model is rebuilt on every request, so two screens asking for LoginViewModel never
    	// share state.
    	factory { LoginViewModel(
    			get()
    		) }
    	// Repositories take two injected arguments and are singletons, so every view model that
    	// asks for UserRepository shares one instance and its state.
    	single { UserRepository(get(), get()) }
    	single { AdminBatchRepository(get(), get()) }
    	single { AdminContentRepository(get(), get()) }
    	single { AdminFeedbackRepository(get(), get()) }
    	single { QuizRepository(get(), get()) }
    	// Utils and ToolbarHelper are factories, so each caller gets its own copy. CustomToast,
    	// ImageHelper and AlertDialogHelper below are singles and are shared.
    	factory { Utils(get()) }
    	factory { ToolbarHelper(get()) }
    	factory { QuizViewModel(get()) }
    	single { CustomToast(get()) }
    	single { ImageHelper(get()) }
    	single { AlertDialogHelper(get()) }
    	factory { ProfileViewModel(get()) }
    	factory { AskDoubtViewModel(get()) }
    	single { PracticeRepository(get(), get()) }
    	single { DoubtsRepository(get(), get()) }
    	factory { DoubtsViewModel(get()) }
    	factory { DashBoardViewModel(get()) }
    	factory { FeeViewModel(get()) }
    	single { ConnectionLiveData(get()) }
    	factory { QuizFetchViewModel(get()) }
    	factory { BatchViewModel(get()) }
    	// DetectHtml has no constructor dependencies, so it needs no get() call and is created
    	// once.
    	single { DetectHtml() }
    	single { LogoUtils(get()) }
    	// Database.getInstance is called only the first time Database is requested, and its
    	// argument is resolved by type from Koin.
    	single { Database.getInstance(get()) }
    	// The DAO is taken from the single Database binding, so it is also created once and
    	// belongs to that same Database instance. Requesting ApplicationDao first forces Database
    	// to be created.
    	single<ApplicationDao> { get<Database>().applicationDao() }
    	// RouteManager is a factory with two injected arguments, so a new one is built for each
    	// request.
    	factory { RouteManager(get(),get()) }
    	single { AssignmentsRepository(get(), get()) }
    	factory { AssignmentsViewModel(get()) }
    	single { FeesRepository(get(), get()) }
    	factory { AdminFeesViewModel(get()) }
    	single { AdminEventsRepository(get(), get()) }
    	factory { EventsViewModel(get()) }
    	single { MainRepository(get(), get()) }
    	factory { MainViewModel(get()) }
    	factory { ContentViewModel(get()) }
    	single { AdminQuizRepository(get(), get()) }
    	// From here on, each binding receives a prebuilt definition object constructed with this
    	// module instead of an inline lambda. The same single or factory choice still sets whether
    	// the result is shared.
    	factory(definition = AdminQuizViewModelDefinition(this))
    	factory(definition = FeedbackViewModelDefinition(this))
    	factory(definition = StudentAssignmentViewModelDefinition(this))
    	factory(definition = AttendanceViewModelDefinition(this))
    	// Repository definitions in this group stay single, matching the inline repositories
    	// above, while their view models remain factories.
    	single(definition = AdminAttendanceRepositoryDefinition(this))
    	single(definition = AdminDoubtsRepositoryDefinition(this))
    	factory(definition = AdminDoubtsViewModelDefinition(this))
    	factory(definition = FilterFragmentViewModelDefinition(this))
    	factory(definition = AdminAnswerViewModelDefinition(this))
    	factory(definition = EnquiryViewModelDefinition(this))
    	single(definition = AdminEnquiryRepositoryDefinition(this))
    	factory(definition = AdminFeeStatViewModelDefinition(this))
    	single(definition = DownloadRepositoryDefinition(this))
    	factory(definition = DownloadViewModelDefinition(this))
    	factory(definition = RegisterViewModelDefinition(this))
    	factory(definition = ProfileProgressViewModelDefinition(this))
    	single(definition = AdminLeadsRepositoryDefinition(this))
    	factory(definition = LeadsViewModelDefinition(this))
    	// AnalyticsDefinition is passed as an object without the module argument. Being single, it
    	// is evaluated once and that result is reused.
    	single(definition = AnalyticsDefinition)
    }
  }
  
}
