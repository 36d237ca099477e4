/*
 * Holds an OrgAreaId, a TeacherId and a type code, all starting at zero.
 */
package com.android.nageban.enties;

public class CourseIntroduceInitData {
		public int OrgAreaId;
		public int TeacherId;
		public int type;
		public CourseIntroduceInitData() {
			OrgAreaId = 0;
			TeacherId = 0;
			type = 0;
		}
}
