/*
 * Abstract base for tasks that keeps a String-to-String map of incident parameters, created empty
 * by the constructor and replaceable whole through the setter; subclasses supply getParameters and
 * closeDataTask, which work on DataTaskField lists instead.
 */
package es.pelvovio.servicedesk.external;

import es.pelvovio.servicedesk.external.type.DataTaskField;

import java.util.HashMap;
import java.util.List;

public abstract class DataTask {
		
	private HashMap<String, String> incidentParams;
			
	public abstract List<DataTaskField> getParameters();
	public abstract Boolean closeDataTask(List<DataTaskField> incidentParams);
	
	public DataTask(){
		this.incidentParams = new HashMap<String, String> ();
	}

	public HashMap<String, String> getIncidentParams() {
		return incidentParams;
	}

	public void setIncidentParams(HashMap<String, String> incidentParams) {
		this.incidentParams = incidentParams;
	}

}
