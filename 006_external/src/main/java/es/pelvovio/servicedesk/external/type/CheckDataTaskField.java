/*
 * Multiple-choice task field tagged with the CHECK type: it keeps the offered options as
 * ItemDataTaskField entries and the selection as a list of strings in the inherited value, plus
 * source, sourceParams and filterItemsBy strings that only have accessors here.
 */
package es.pelvovio.servicedesk.external.type;

import java.util.List;

public class CheckDataTaskField extends DataTaskField{
	
	List<ItemDataTaskField> checks;
	private String source;
    private String sourceParams;
    private String filterItemsBy;

	public CheckDataTaskField(String name, List<ItemDataTaskField> list) {
		super(name);
		this.type = ConstantsDataTask.TYPE_CHECKS;
		this.checks = list;		
	}

	public String toString(){
		String res = "\nnombre :"+this.name+" tipo: "+this.type+" valor: "+value;
		res += "\n lista: [";
		// The loop dereferences checks, so the option list must be set, possibly empty, before
		// toString is called or a NullPointerException follows.
		for (ItemDataTaskField item : checks) {
			res += item.toString();			
		}
		res +="]\n";
		return res;
	}

	public List<String> getValue() {
		return (List<String>) value;
	}

	public void setValue(List<String> value) {
		this.value = value;
	}

	public List<ItemDataTaskField> getChecks() {
		return checks;
	}

	public void setChecks(List<ItemDataTaskField> checks) {
		this.checks = checks;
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
