/*
 * Builds an AttendanceViewModel for Koin from an AdminAttendanceRepository, the type
 * AdminAttendanceRepositoryDefinition builds, looked up by class in the module's Koin context.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminAttendanceRepository
import com.talnenia.connect.admin.views.attendance.viewmodel.AttendanceViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AttendanceViewModelDefinition(private val thisModule: ModuleDefinition): (ParameterList) ->AttendanceViewModel{
    /**
     * The lookup runs on every invocation, and its result is the view model's only constructor
     * argument.
     */
    override fun invoke(it: ParameterList): AttendanceViewModel {
        return AttendanceViewModel(thisModule.koinContext.instanceRegistry.resolve<AdminAttendanceRepository>(InstanceRequest("", AdminAttendanceRepository::class, null, emptyParameterDefinition())))
    }
}
