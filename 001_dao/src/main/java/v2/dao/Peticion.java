package v2.dao;

/**
 * Una petición del catálogo (una línea del fichero que lee LeerFichero): nombre, prioridad, tipo
 * de petición, prioridad como petición interna, clasificación y código.
 */
public class Peticion {

	private String nombre;
	private String prioridad;
	private String tipoPeticion;
	private String prioridadInterna;
	private String clasificacion;
	private String codigoPeticion;

	public Peticion(String nombre, String prioridad, String tipoPeticion, String prioridadInterna, String clasificacion, String codigoPeticion) {
		this.nombre = nombre;
		this.prioridad = prioridad;
		this.tipoPeticion = tipoPeticion;
		this.prioridadInterna = prioridadInterna;
		this.clasificacion = clasificacion;
		this.codigoPeticion = codigoPeticion;
	}

	public String getNombre() {
		return nombre;
	}

	public String getPrioridad() {
		return prioridad;
	}

	public String getTipoPeticion() {
		return tipoPeticion;
	}

	public String getPrioridadInterna() {
		return prioridadInterna;
	}

	public String getClasificacion() {
		return clasificacion;
	}

	public String getCodigoPeticion() {
		return codigoPeticion;
	}

	/** Los llamantes escriben la petición en el registro. */
	public String toString() {
		return codigoPeticion + " " + nombre;
	}
}
