package es.pelvovio.servicedesk.external.type;

/**
 * Parametro de valor simple y lista para mostrar en la vista de la tarea.
 * Los parametros de este tipo están destinados a formar parte de una lista de valores,
 * para el resto de propósitos se deben utilizar los tipos del <i>DataTaskField</i>.
 * 
 * <p>Ejemplo:</p>
 * 	
 * <pre>
 *  mostrar <select>
 * 
 *  &ltselect&gt
 *  	&ltoption value="value1"&gtname1&lt/option&gt
 *    &ltoption value="value2"&gtname2&lt/option&gt
 *    &ltoption value="value3"&gtname3&lt/option&gt
 *  &lt/select&gt
 * 
 * [...]
 * 
 *  // Creamos una lista y añadimos 2 elementos
 *  List<ItemDataTaskField> list = new ArrayList<ItemDataTaskField>();
 *  list.add(new ItemDataTaskField("name1","value1"));
 *  list.add(new ItemDataTaskField("name2","value2"));
 * 
 *  // Se añade a la lista general otro ListDataTaskField
 *  ListDataTaskField field1 = new ListDataTaskField("nombreCampo1", list);
 *  
 *  [...]
 *  
 *  // Se añade el parametro al resto de parametros de la tarea. Serán almacenados
 *  // en la base de datos si se completa el proceso sin excepciones.
 *  incidentParams.add(field1);
 * </pre>
 *
 */
public class ItemDataTaskField extends DataTaskField{

	/**
	 * Items always have type "ITEM" and a String value; they fill the option lists of List, Check
	 * and Radio fields.
	 */
	public ItemDataTaskField(String name, String value) {
		super(name);
		this.type = "ITEM";
		this.value = value;
	}

	/**
	 * Indented with a tab so each item nests under its parent's "lista: [" line; name1/value1
	 * gives "\n\tnombre :name1 tipo: ITEM valor: value1".
	 */
	public String toString(){
		String res = "\n\tnombre :"+this.name+" tipo: "+this.type+" valor: "+value;
		return res;		
	}

	public String getValue() {
		return (String) value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
