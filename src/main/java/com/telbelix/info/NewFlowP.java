/*
 * Submits one record built from 24 positional arguments. start() turns each argument into a
 * String, adds the doctor and hospital ids from Configs, and starts a single task with all of
 * them. It stores the task's id and gives that id to the BaseV through begin().
 */
package com.telbelix.info;

import com.Configs;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.net.Task;

public class NewFlowP extends BaseP<BaseV> {

	public NewFlowP(BaseV baseV) {
		super(baseV);
	}

	@Override
	public void start(Object... args) {
		// 新增或複診
		String patientId = args[0].toString();
		// args needs at least 24 elements, none of them null; a shorter array throws
		// ArrayIndexOutOfBoundsException and a null element throws NullPointerException before any
		// request is made.
		String initDiagnosis = args[1].toString();
		String isOutpatient= args[2].toString();
		String studyType= args[3].toString();
		String disease_code_str= args[4].toString();
		String diseaseSite_str= args[5].toString();
		String diseaseEndoscopicPrimaryDiagnosis_str= args[6].toString();
		String lesion_str= args[7].toString();
		String pathology_str= args[8].toString();
		String visitPlans= args[9].toString();
		String item1= args[10].toString();
		String item2= args[11].toString();
		String item3= args[12].toString();
		String curativeEffect= args[13].toString();
		String partialDischarge= args[14].toString();
		String partialFollowUpPlan= args[15].toString();
		String partialDiseaseResult= args[16].toString();
		String noDiseaseCourse= args[17].toString();
		String doctorDisease= args[18].toString();
		String curativeEffect3= args[19].toString();
		String dischargeReason= args[20].toString();
		String escape= args[21].toString();
		String isExtend= args[22].toString();
		String choseDoctor= args[23].toString();
		// setRes gets 26 values after the resource, in a fixed order: patient id, doctor id,
		// hospital id, then args[1] to args[23] in sequence. Reordering them changes what each
		// position means.
		id = Task
				.create()
				.setRes(
						R.array.A032,
						patientId,
						Configs.getDoctorId(),
						Configs.getHospitalId(),
						initDiagnosis,
						isOutpatient,
						studyType,
						disease_code_str,
						diseaseSite_str,
						diseaseEndoscopicPrimaryDiagnosis_str,
						lesion_str,
						pathology_str,
						visitPlans,
						item1,
						item2,
						item3,
						curativeEffect,
						partialDischarge,
						partialFollowUpPlan,
						partialDiseaseResult,
						noDiseaseCourse,
						doctorDisease,
						curativeEffect3,
						dischargeReason,
						escape,
						isExtend,
						choseDoctor
						)
				.start();
		mBaseV.begin(id);
	}
}
