/*
 * Builds a subject spinner, a chapter spinner and an answer-type radio group, fed by
 * FilterFragmentViewModel. The subject choice drives chapter loading: selecting a subject asks the
 * view model for its chapters, and the chapter spinner is rebuilt each time that list changes. The
 * choice saved in Prefs is read back as the lists arrive to reselect subject, chapter and answer
 * type. Apply saves the choice, hands a DoubtFilter to the listener and dismisses; clear empties
 * the saved keys, tells the listener and dismisses.
 */
package com.talnenia.connect.admin.views.doubts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.Toast

import com.abc.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.analysis.Chapters
import com.talnenia.connect.data.model.courses.AllSubjects

import org.koin.android.ext.android.inject

/**
 * Filters the admin's doubts by subject, chapter of that subject and answered or not. The choice
 * is kept in Prefs, so the sheet opens on it again, and handed to the listener; clearing forgets
 * it.
 */
class FilterBottomSheet : RoundedBottomSheetDialogFragment() {

    /** subject and chapter are ids, answType ANSWERED or UNANSWERED; "" stands for any. */
    data class DoubtFilter(val subject: String, val chapter: String, val answType: String)

    /**
     * Set through setFilterListener; with none set, apply and clear still write Prefs and dismiss,
     * but nobody is told.
     */
    interface FilterSheetListener {
        fun onFilterApplied(doubtFilter: DoubtFilter)
        fun onFilterCleared()
    }

    companion object {
        /**
         * The subject is saved by id and the chapter by name, matching how each spinner is
         * reselected: subjects by looking up the saved id, chapters by name.
         */
        const val KEY_SUBJECT_ID = "admin_doubt_filter_subject_id"
        const val KEY_CHAPTER_NAME = "admin_doubt_filter_chapter_name"
        const val KEY_ANSWER_TYPE = "admin_doubt_filter_answer_type"
        /**
         * Values of answType and of the saved answer type; "" in either means both answered and
         * unanswered.
         */
        const val ANSWERED = "1"
        const val UNANSWERED = "2"

        fun newInstance(): FilterBottomSheet = FilterBottomSheet()
    }

    private val filterViewModel: FilterFragmentViewModel by inject()
    private var listener: FilterSheetListener? = null
    /**
     * These lists back the spinners shifted by one, since position 0 of each spinner is the "All"
     * entry: spinner position p maps to index p - 1 here.
     */
    private var subjects: List<AllSubjects> = emptyList()
    private var chapters: List<Chapters> = emptyList()

    fun setFilterListener(listener: FilterSheetListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_admin_doubt_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val spSubject = view.findViewById<Spinner>(R.id.spFilterSubject)
        val spChapter = view.findViewById<Spinner>(R.id.spFilterChapter)
        val rgAnswerType = view.findViewById<RadioGroup>(R.id.rgFilterAnswerType)

        // Restores the saved answer type; any other stored value, "" included, checks the All
        // option.
        when (Prefs.getString(KEY_ANSWER_TYPE, "")) {
            ANSWERED -> rgAnswerType.check(R.id.rbFilterAnswered)
            UNANSWERED -> rgAnswerType.check(R.id.rbFilterUnanswered)
            else -> rgAnswerType.check(R.id.rbFilterAllAnswers)
        }
        // The chapter spinner starts with only "All chapters" until a subject's chapters arrive.
        showChoices(spChapter, "All chapters", emptyList(), "")

        filterViewModel.subjectListLiveData.observe(viewLifecycleOwner, { list ->
            subjects = list
            // Null subject names show as empty; the saved subject id is turned into its name so
            // showChoices can reselect it, and with no match the spinner stays on "All subjects".
            showChoices(spSubject, "All subjects", list.map { it.name ?: "" },
                list.firstOrNull { it.id == Prefs.getString(KEY_SUBJECT_ID, "") }?.name ?: "")
        })
        filterViewModel.chapterListLiveData.observe(viewLifecycleOwner, { list ->
            chapters = list
            // Rebuilt on every new chapter list, including the empty one from clearChapters, so
            // chapters and the spinner entries stay aligned for the apply button.
            showChoices(spChapter, "All chapters", list.map { it.name }, Prefs.getString(KEY_CHAPTER_NAME, ""))
        })
        filterViewModel.errorMessageLiveData.observe(viewLifecycleOwner, {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
        })

        // A subject's chapters are fetched once it is chosen; "All subjects" leaves no chapter to
        // choose. Only the chapters of the subject chosen last are shown.
        spSubject.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                // For example, with subjects Physics and Maths, position 2 asks for the chapters
                // of subjects[1], Maths; a missing id is sent as "".
                if (position > 0) {
                    filterViewModel.getChapters(subjects[position - 1].id ?: "")
                } else {
                    // Empties the chapter list, which the chapter observer turns into a spinner
                    // holding only "All chapters".
                    filterViewModel.clearChapters()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        view.findViewById<View>(R.id.btApplyDoubtFilter).setOnClickListener {
            // Read at tap time, so the filter reflects what the spinners show now, not what was
            // saved before.
            val subject = if (spSubject.selectedItemPosition > 0) subjects[spSubject.selectedItemPosition - 1] else null
            val chapter = if (spChapter.selectedItemPosition > 0) chapters[spChapter.selectedItemPosition - 1] else null
            val answType = when (rgAnswerType.checkedRadioButtonId) {
                R.id.rbFilterAnswered -> ANSWERED
                R.id.rbFilterUnanswered -> UNANSWERED
                else -> ""
            }
            // Saved before the listener runs, so the next sheet opened reselects this choice; a
            // missing subject or chapter is saved as "".
            Prefs.putString(KEY_SUBJECT_ID, subject?.id ?: "")
            Prefs.putString(KEY_CHAPTER_NAME, chapter?.name ?: "")
            Prefs.putString(KEY_ANSWER_TYPE, answType)
            // The listener receives the chapter's id, while Prefs keeps its name.
            listener?.onFilterApplied(DoubtFilter(subject?.id ?: "", chapter?.id ?: "", answType))
            dismiss()
        }

        // Clears only the saved keys; the spinners are not reset, since the sheet is dismissed
        // right after.
        view.findViewById<View>(R.id.btClearDoubtFilter).setOnClickListener {
            Prefs.putString(KEY_SUBJECT_ID, "")
            Prefs.putString(KEY_CHAPTER_NAME, "")
            Prefs.putString(KEY_ANSWER_TYPE, "")
            listener?.onFilterCleared()
            dismiss()
        }

        // Called last, after the observers and the subject listener are in place, so the subject
        // list that arrives is shown and reselecting the saved subject can start its chapter
        // fetch.
        filterViewModel.getSubjects()
    }

    /** Fills the spinner with "any" and then the names, selecting the one named current if any. */
    private fun showChoices(spinner: Spinner, any: String, names: List<String>, current: String) {
        // The "any" label always takes position 0, so names[i] sits at position i + 1.
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, listOf(any) + names)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        val index = names.indexOf(current)
        // For example, current "Maths" in names ["Physics", "Maths"] gives index 1 and position 2;
        // an empty current, or a name not found, leaves the spinner on the "any" entry, even if
        // some name is itself empty.
        if (current.isNotEmpty() && index >= 0) spinner.setSelection(index + 1)
    }
}
