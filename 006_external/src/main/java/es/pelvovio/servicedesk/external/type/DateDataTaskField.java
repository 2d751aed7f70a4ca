/*
 * Date task field: the constructor sets the FECHA type constant and the typed getter casts the
 * inherited untyped value back to Date.
 */
package es.pelvovio.servicedesk.external.type;

import java.util.Date;

public class DateDataTaskField extends DataTaskField {

	public DateDataTaskField(String name) {
		super(name);
		this.type = ConstantsDataTask.TYPE_DATE;	
	}

	public String toString(){
		String res = "\nnombre :"+this.name+" tipo: "+this.type+" valor: "+value;
		return res;		
	}

	public Date getValue() {
		return (Date) value;
	}

	public void setValue(Date value) {
		this.value = value;
	}

}
