/*
 * Single-choice list task field tagged with the LISTA type: it holds the offered ItemDataTaskField
 * options, keeps the selection as one String in the inherited value, and carries source,
 * sourceParams and filterItemsBy strings that this class only stores.
 */
package es.pelvovio.servicedesk.external.type;

import java.util.List;

public class ListDataTaskField extends DataTaskField{
	
	List<ItemDataTaskField> list;
	
	private String source;
    private String sourceParams;
    private String filterItemsBy;

	/**
	 * The shorter constructor leaves source, sourceParams and filterItemsBy null.
	 */
	public ListDataTaskField(String name, List<ItemDataTaskField> list) {
		super(name);
		this.type = ConstantsDataTask.TYPE_LIST;
		this.list = list;		
	}
	
	public ListDataTaskField(String name, List<ItemDataTaskField> list, String source, String sourceParams, String filterItemsBy) {
		super(name);
		this.type = ConstantsDataTask.TYPE_LIST;
		this.list = list;		
		this.source = source;
		this.sourceParams = sourceParams;
        this.filterItemsBy = filterItemsBy;		
	}

	/**
	 * Example: name "a", value "v1" and one item ("n1","v1") give the header line, then " lista:
	 * [", the item's tab-indented line with type ITEM, and "]"; a null list makes the loop throw.
	 */
	public String toString(){
		String res = "\nnombre :"+this.name+" tipo: "+this.type+" valor: "+value;
		res += "\n lista: [";
		for (ItemDataTaskField item : list) {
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

	public List<ItemDataTaskField> getList() {
		return list;
	}

	public void setList(List<ItemDataTaskField> list) {
		this.list = list;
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
