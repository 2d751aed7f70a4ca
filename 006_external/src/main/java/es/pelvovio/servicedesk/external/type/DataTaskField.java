package es.pelvovio.servicedesk.external.type;

/**
 * Campo de una tarea: nombre, tipo (ConstantsDataTask) y valor. Los tipos
 * cadena y entero se usan directamente con esta clase; el resto la extienden.
 */
public class DataTaskField {

	protected String name;
	protected String type;
	protected Object value;
	protected boolean mandatory;
	protected boolean disabled;

	public DataTaskField(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public String toString() {
		return "\nnombre :" + this.name + " tipo: " + this.type + " valor: " + value;
	}
}
