/*
 * Hands Koin a function that creates an EnquiryViewModel around an AdminEnquiryRepository, the
 * type AdminEnquiryRepositoryDefinition builds, resolved from the module's Koin context.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminEnquiryRepository
import com.talnenia.connect.admin.views.enquiry.viewmodel.EnquiryViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class EnquiryViewModelDefinition(private val thisModule: ModuleDefinition): (ParameterList) ->EnquiryViewModel{
    /**
     * The repository is requested by class through the shared instance registry on each call.
     */
    override fun invoke(it: ParameterList): EnquiryViewModel {
        return EnquiryViewModel(thisModule.koinContext.instanceRegistry.resolve<AdminEnquiryRepository>(InstanceRequest("", AdminEnquiryRepository::class, null, emptyParameterDefinition())))
    }
}
