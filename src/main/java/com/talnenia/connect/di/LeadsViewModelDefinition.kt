/*
 * Constructs a LeadsViewModel for Koin around an AdminLeadsRepository resolved from the module's
 * instance registry at invoke time. The parameter list goes unused.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminLeadsRepository
import com.talnenia.connect.admin.views.leads.viewmodel.LeadsViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

class LeadsViewModelDefinition(
    private val thisModule: ModuleDefinition
) : Function1<ParameterList, LeadsViewModel> {
    override fun invoke(it: ParameterList): LeadsViewModel {
        // The repository's own lifetime, fresh or shared, comes from its registration, so this
        // view model may share it with other consumers.
        return LeadsViewModel(
            thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    AdminLeadsRepository::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as AdminLeadsRepository
        )
    }

}
