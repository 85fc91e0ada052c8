/*
 * Handles the student fees response for the home activity, looking only at the first fee record.
 * Depending on how TimeUtility.dateComparison judges its reminder and payment dates, it shows a
 * non-cancelable payment dialog in mode 1 ("reminder") or mode 2 ("urgent"). The activity's
 * isShowing flag stops more than one dialog from being shown, and every dialog shown is preceded
 * by a "Fee Dialog Shown" analytics event carrying the fee fields. Failures and unsuccessful
 * responses are ignored.
 */
package com.talnenia.connect.views.homepage

import com.talnenia.connect.admin.views.tutorpayment.fragment.TutorPaymentDialog
import com.talnenia.connect.model.fees.RespStudentFees
import com.talnenia.connect.utils.TimeUtility

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StudentPaymentDetailCallback(val activity: HomepageActivity): Callback<List<RespStudentFees>>{
    override fun onResponse(
        call: Call<List<RespStudentFees>>,
        response: Response<List<RespStudentFees>>
    ) {
        // Responses outside 2xx do nothing.
        if(response.isSuccessful)
        {
            // A null body makes `!!` throw, while an empty list does nothing.
            if(response.body()!!.isNotEmpty()){
                // Reminder case: the comparison holds for reminderDate but not for paymentDate.
                // Both dates must be non-null, or `!!` throws.
                if(TimeUtility.dateComparison(response.body()!![0].reminderDate!!)&&!TimeUtility.dateComparison(response.body()!![0].paymentDate!!))
                {
                    // Only the size of this list reaches the dialog.
                    val daysDifference=TimeUtility.getDates(TimeUtility.getCurrentDeviceTime(), response.body()!![0].paymentDate!!);

                    // The flag is set before the dialog is shown and never cleared here, so after
                    // one dialog this callback shows no more until something else resets it.
                    if(!activity.isShowing)
                    {
                        activity.isShowing=true
                        // LinkedHashMap keeps the keys in insertion order, and null fields become
                        // 0 or an empty string.
                        val fessData:HashMap<String,Any> = LinkedHashMap<String,Any>()
                        fessData["type"]="reminder"
                        fessData["amount"]=response.body()!![0].amount?:0
                        fessData["desc"]=response.body()!![0].description?:""
                        fessData["created_at"]=response.body()!![0].createdAt?:""
                        fessData["payment_type"]=response.body()!![0].paymentType?:""
                        fessData["payment_date"]=response.body()!![0].paymentDate?:""
                        fessData["reminder_date"]=response.body()!![0].reminderDate?:""
                        fessData["status"]=response.body()!![0].status?:""
                        fessData["fees_id"]=response.body()!![0].id?:""
                        activity.weAnalytics.track("Fee Dialog Shown",fessData)
                        // The id and amount must be non-null here, unlike the event fields above;
                        // the 1 selects reminder mode.
                        val frag=TutorPaymentDialog(response.body()!![0].id!!,1,"student",daysDifference.size,response.body()!![0].amount!!,StudentFeeListenerOne(this))
                        frag.show(activity.supportFragmentManager, "Payment fragment")
                        frag.isCancelable=false
                    }
                }
                else if(TimeUtility.dateComparison(response.body()!![0].paymentDate!!)){
                    val daysDifference=TimeUtility.getDates(TimeUtility.getCurrentDeviceTime(), response.body()!![0].paymentDate!!);
                    if(!activity.isShowing)
                    {
                        activity.isShowing=true
                        val fessData:HashMap<String,Any> = LinkedHashMap<String,Any>()
                        fessData["type"]="urgent"
                        fessData["amount"]=response.body()!![0].amount?:0
                        fessData["desc"]=response.body()!![0].description?:""
                        fessData["created_at"]=response.body()!![0].createdAt?:""
                        fessData["payment_type"]=response.body()!![0].paymentType?:""
                        fessData["payment_date"]=response.body()!![0].paymentDate?:""
                        fessData["reminder_date"]=response.body()!![0].reminderDate?:""
                        fessData["status"]=response.body()!![0].status?:""
                        fessData["fees_id"]=response.body()!![0].id?:""
                        activity.weAnalytics.track("Fee Dialog Shown",fessData)
                        val frag=TutorPaymentDialog(response.body()!![0].id!!,2,"student",daysDifference.size,response.body()!![0].amount!!,StudentFeeListenerTwo(this))
                        frag.show(activity.supportFragmentManager, "Payment fragment")
                        frag.isCancelable=false
                    }
                }
            }
        }
    }
    /**
     * A failed call leaves isShowing untouched and shows nothing.
     */
    override fun onFailure(call: Call<List<RespStudentFees>>, t: Throwable) {
    }
}
