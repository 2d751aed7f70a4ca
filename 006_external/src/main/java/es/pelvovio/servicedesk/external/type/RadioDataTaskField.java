/*
 * Radio-button task field tagged with the RADIO type: the offered options live in the
 * package-visible radio list, the single chosen value is a String in the inherited value, and
 * source, sourceParams and filterItemsBy are stored with no logic of their own.
 */
package es.pelvovio.servicedesk.external.type;

import java.util.List;

public class RadioDataTaskField extends DataTaskField{
	
	List<ItemDataTaskField> radio;
	private String source;
    private String sourceParams;
    private String filterItemsBy;

	public RadioDataTaskField(String name, List<ItemDataTaskField> list) {
		super(name);
		this.type = ConstantsDataTask.TYPE_RADIO;
		this.radio = list;		
	}

	/**
	 * Prints the header line, then each option's own tab-indented line inside brackets; radio must
	 * be non-null or the loop throws.
	 */
	public String toString(){
		String res = "\nnombre :"+this.name+" tipo: "+this.type+" valor: "+value;
		res += "\n lista: [";
		for (ItemDataTaskField item : radio) {
			res += item.toString();			
		}
		res +="]\n";
		return res;
	}

	public String getValue() {
		return (String) value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<ItemDataTaskField> getRadio() {
		return radio;
	}

	public void setRadio(List<ItemDataTaskField> radio) {
		this.radio = radio;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourceParams() {
		return sourceParams;
	}

	public void setSourceParams(String sourceParams) {
		this.sourceParams = sourceParams;
	}

	public String getFilterItemsBy() {
		return filterItemsBy;
	}

	public void setFilterItemsBy(String filterItemsBy) {
		this.filterItemsBy = filterItemsBy;
	}
	
}
