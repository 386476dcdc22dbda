// Stands in for the removed Kotlin Android Extensions compiler plugin: the synthetic view properties of layout activity_review_troops_equ_act, each looked up by its R.id; written from this app's calls.
package kotlinx.android.synthetic.main.activity_review_troops_equ_act

import android.app.Activity
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.evmelor.doctor.R
import com.github.jdsjlzx.recyclerview.LRecyclerView

val Activity.patient_list: LRecyclerView get() = findViewById(R.id.patient_list)
val Activity.patient_et_id: EditText get() = findViewById(R.id.patient_et_id)
val Activity.act_loading_troops: ProgressBar get() = findViewById(R.id.act_loading_troops)
val Activity.empty_patient: TextView get() = findViewById(R.id.empty_patient)
