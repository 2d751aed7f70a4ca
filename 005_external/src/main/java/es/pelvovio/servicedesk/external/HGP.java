package es.pelvovio.servicedesk.external;

public interface HGP {
	
	/*
	 * Este método añade una relación entre dos tiques
	 */
	StringBuilder anadirRelacion(String uri, String apiAccessKey,
			Integer idPadre, Integer idHijo, String tipoRelacion)
			throws Exception;

	/*
	 * Este método incorpora una nota al ticket, y actualiza su estado
	 */
	public StringBuilder incorporarNotaAlTique(String uri, String apiAccessKey,
			Integer idProyecto, Integer idTique, String nota, Integer idStatus, Integer assignedId) throws Exception;

	/*
	 * Este método cambia el estado del ticket
	 */
	public StringBuilder cambiarEstadoTique(String uri, String apiAccessKey,
			Integer idProyecto, Integer idTique, Integer idStatus, String nota) throws Exception;

	/*
	 * Este método obtiene la información del ticket
	 */
	public StringBuilder obtenerInfoTique(String uri, String apiAccessKey, Integer tiqueNAOS) throws Exception;

	/*
	 * Este método es el general que actualiza el ticket, al cual hacen
	 * referencia los anteriores
	 */
	public StringBuilder actualizarTique(String uri, String apiAccessKey,
			Integer idProyecto, Integer id_Tique, Integer idTracker, Integer idStatus, Integer idPrioridad, Integer idAutor, Integer idAssigned, 
			String startDate, Integer id_facturacion, String facturacion, String nota, Integer id_RegistroTiqueNaos, Integer tiqueNaos, Integer Id_Beneficiario, String nombreBeneficiario) throws Exception;

	public StringBuilder crearTique(String uri, String apiAccessKey,
			Integer idProyecto, Integer idTracker, Integer idStatus, Integer idPrioridad, Integer idAutor, Integer idAssigned, String subject, String description, 
			String startDate, Integer id_facturacion, String facturacion, Integer id_RegistroTiqueNaos, Integer tiqueNaos, Integer Id_Beneficiario, String nombreBeneficiario) throws Exception;

	public String ObtenerValorXml(StringBuilder xml, String tagPadre, String nombreAtributo) throws Exception;

	/*
	 * Este método elimina los TAG del texto
	 */
	public String eliminarTags(String cadena);
	
}
