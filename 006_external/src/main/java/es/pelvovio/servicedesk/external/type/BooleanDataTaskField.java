/*
 * Yes/no task field: the constructor tags it with the LOGICO type constant, and the typed getter
 * casts the inherited untyped value to Boolean for reading.
 */
package es.pelvovio.servicedesk.external.type;

public class BooleanDataTaskField extends DataTaskField{

	public BooleanDataTaskField(String name) {
		super(name);
		this.type = ConstantsDataTask.TYPE_BOOLEAN;		
	}

	public String toString(){
		String res = "\nnombre :"+this.name+" tipo: "+this.type+" valor: "+value;
		return res;		
	}

	public Boolean getValue() {
		return (Boolean) value;
	}

	public void setValue(Boolean value) {
		this.value = value;
	}
	
}
