package es.pelvovio.servicedesk.external;

import componente.calculos.ConsultasNAOS;

import es.pelvovio.naos.core.ext.dextplus.util.DB;
import es.pelvovio.servicedesk.external.dto.TechnicalCommentExtDTO;
import es.pelvovio.servicedesk.external.exception.ExternalClassServiceException;
import es.pelvovio.servicedesk.external.type.DataTaskField;
import es.pelvovio.servicedesk.external.util.PropiedadesPortales;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import v2.calculos.LeerFichero;
import v2.dao.Peticion;

/**
 * Handles external workflow tasks, with the behaviour chosen by task name in saveTask. F1T1 tasks
 * recompute priority, criticality, category and component and compare them with the stored values.
 * Registration syncs a ticket in HGP. JPO-EN tasks send SMS notifications.
 */
public class PESPO1_0 extends DataTaskExternalPlus {

	private static Log log = LogFactory.getLog(PESPO1_0.class);

	PropiedadesPortales props = null;

	/**
	 * Returns false to refuse the task. The field checks set an output text explaining why, while
	 * ticket-registration errors are only logged. A task name matching no branch returns true.
	 */
	public boolean saveTask(String tarea, List<DataTaskField> arg1)
	{
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTarea" + tarea);
		Boolean RESULTADO = true;
		Boolean RESULTADO2 = true;

		// This matches any task name containing F1T1. The task branches are separate ifs, so one
		// name can run several of them, and the SMS branches reset RESULTADO to true.
		if (tarea.contains("F1T1"))

		{
			// A failed comprobar ends the call at once, before any field is read.
			RESULTADO = comprobar();
			if (!RESULTADO)
				return RESULTADO;

			//CARGAMOS LOS VALORES EN LAS VARIABLES
			String  TIPO = "",SERVICIO="", SEVERIDAD = "", CATEGORIA="", CATEGORIANEW="",PRIORIDADNEW = "",PRIORIDADOLD="",CRITICIDADNEW= "NULO",
					CRITICIDADOLD = "",CODIGOOLD="",CODIGONEW="";

			// A null value is stored as "NULO", while a field absent from the list keeps its
			// initial empty string. The checks below treat the two differently.
			for (DataTaskField d : getIncidentParams())
			{	
				// TIPO becomes "Petición" on the first parameter and nothing later changes it, so
				// only the request branch below can run. With an empty parameter list TIPO stays
				// empty and no type branch runs. CRITICIDADNEW then stays "NULO" against an empty
				// CRITICIDADOLD, so the save is refused at the end.
				TIPO = "Petición";
				if (d.getName().equals("Componentes del Servicio")){
					if (d.getValue()==null)
						SERVICIO="NULO";
					else
						SERVICIO=(String) d.getValue();}
				if (d.getName().equals("Categoría de Petición")){
					if (d.getValue()==null)
						CATEGORIA="NULO";
					else
						CATEGORIA=(String) d.getValue();}
				if (d.getName().equals("Severidad")){
					if (d.getValue()==null)
						SEVERIDAD="NULO";
					else
						SEVERIDAD=(String) d.getValue();}

			}

			for (DataTaskField d : getIncidentParams())
			{	
				if (d.getName().equals("Criticidad")){
					if (d.getValue()==null)
						CRITICIDADOLD="NULO";
					else
						CRITICIDADOLD=(String) d.getValue();}
				if (d.getName().equals("Prioridad")){
					if (d.getValue()==null)
						PRIORIDADOLD="NULO";
					else
						PRIORIDADOLD=(String) d.getValue();}
				if (d.getName().equals("Código Interno Componente de Servicio")){
					if (d.getValue()==null)
						CODIGOOLD="NULO";
					else
						CODIGOOLD=(String) d.getValue();}
			}

			if (TIPO.equalsIgnoreCase("Trabajo Programado")){
				RESULTADO2 = comprobarCamposTrabajoProgramado();
			}			


			if (!RESULTADO2){

				return RESULTADO2;}



			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + SERVICIO + "   " + SEVERIDAD);

			for (DataTaskField d : getIncidentParams())
			{	
				if (d.getName().equals("Componentes del Servicio")){
					if (d.getValue()==null)
						SERVICIO="NULO";
					else
						SERVICIO=(String) d.getValue();}

				if (d.getName().equals("Severidad")){
					if (d.getValue()==null)
						SEVERIDAD="NULO";
					else
						SEVERIDAD=(String) d.getValue();}

			}
			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + SERVICIO + "   " + SEVERIDAD);

			// Only "NULO", in any case, is rejected here. A field missing from the parameters
			// leaves an empty string and passes this check.
			if (SERVICIO.equalsIgnoreCase("NULO") || SEVERIDAD.equalsIgnoreCase("NULO"))

			{
				setOutputText("Los campos SERVICIO y SEVERIDAD no pueden estar vacíos. Por favor verifique los datos");
				RESULTADO = false;
			}

			else
			{			
				//			BUSCAMOS VALORES DE PRIORIDAD - SOLO INCIDENCIAS//

				if (TIPO.equalsIgnoreCase("Incidencia")){
					String criticidad="";
					DB db = null;
					Connection conexion = null;
					db = new DB();		

					try{
						conexion =db.getConnection();		
						ConsultasNAOS consultaNAOS = new ConsultasNAOS();
						criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);
						conexion = db.getConnection();


					}				
					catch(Exception e){
						// The error is only logged. criticidad stays empty, which then differs
						// from the stored value and refuses the save at the end.
						log.error("Error en getParameters",e);
					}

					finally{
						db.freeConnection(conexion);
					}

					PRIORIDADNEW=this.calculaPrioridad(criticidad,SEVERIDAD);
					log.info("NAOSLOG : Prioridad del servicio: " + PRIORIDADNEW);

					CRITICIDADNEW = criticidad ;

					log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDADNEW);

					log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version="
							+ "INSTI00" + " ; Prioridad="+ PRIORIDADNEW + " ; Criticidad="+ CRITICIDADNEW );

					// Both sides are set to "NULO", so category never blocks an incident.
					CATEGORIANEW = "NULO";
					CATEGORIA = "NULO";

					log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADOLD + "   " + PRIORIDADOLD + "   " + CATEGORIA );
					log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADNEW + "   " + PRIORIDADNEW + "   " + CATEGORIANEW );

				}

				//			BUSCAMOS VALORES DE CATEGORIA Y PRIORIDAD - SOLO PETICIONES//
				else if(TIPO.equalsIgnoreCase("Petición")){
					String PETICION="";
					String PROYECTOSTI="";
					String PLANIFICACION="";
					String MANTENIMIENTO="";
					String GESTIONCOM="";
					String GESTIONSIST="";
					String GESTIONBBDD="";
					String GESTIONAPL="";
					String GESTIONSERV="";


					// PETICION ends up as the last non-null request field in parameter order. A
					// null value sets only that field's own variable to "NULO" and leaves PETICION
					// unchanged.
					for (DataTaskField d : getIncidentParams())
					{		

						if (d.getName().equals("Pet. Proyectos TI")){
							if (d.getValue()==null)
								PROYECTOSTI="NULO";
							else
							{	
								PROYECTOSTI=(String) d.getValue();
								PETICION=PROYECTOSTI;
							}
						}
						if (d.getName().equals("Pet. Planificación Tecnológica")){
							if (d.getValue()==null)
								PLANIFICACION="NULO";
							else
							{
								PLANIFICACION=(String) d.getValue();
								PETICION=PLANIFICACION;
							}
						}
						if (d.getName().equals("Pet. Mantenimiento de CPD")){
							if (d.getValue()==null)
								MANTENIMIENTO="NULO";
							else
							{
								MANTENIMIENTO=(String) d.getValue();
								PETICION=MANTENIMIENTO;
							}
						}
						if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")){
							if (d.getValue()==null)
								GESTIONCOM="NULO";
							else
							{
								GESTIONCOM=(String) d.getValue();
								PETICION=GESTIONCOM;
							}
						}
						if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")){
							if (d.getValue()==null)
								GESTIONSIST="NULO";
							else
							{
								GESTIONSIST=(String) d.getValue();
								PETICION=GESTIONSIST;
							}
						}
						if (d.getName().equals("Pet. Gestión de las Bases de Datos")){
							if (d.getValue()==null)
								GESTIONBBDD="NULO";
							else
							{
								GESTIONBBDD=(String) d.getValue();
								PETICION=GESTIONBBDD;
							}
						}
						if (d.getName().equals("Pet. Gestión de las Aplicaciones")){
							if (d.getValue()==null)
								GESTIONAPL="NULO";
							else
							{
								GESTIONAPL=(String) d.getValue();
								PETICION=GESTIONAPL;
							}
						}
						if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")){
							if (d.getValue()==null)
								GESTIONSERV="NULO";
							else
							{
								GESTIONSERV=(String) d.getValue();
								PETICION=GESTIONSERV;

							}
						}


					}

					log.info("NAOSLOG : PETICION: " + PETICION);

					//Leer peticiones fichero
					ArrayList<Peticion> peticiones = new ArrayList<Peticion> ();
					LeerFichero lee = new LeerFichero();
					try{
						// Only FileNotFoundException is handled. In that case the list stays empty
						// and no priority or category is derived.
						peticiones=lee.devolverTodasPeticiones();
					}
					catch(FileNotFoundException e){
						log.error("Error: "+e.toString());
						e.printStackTrace();
					}

					//Devolver categoria y prioridad de la lista.
					for (Peticion peticion: peticiones){

						// The name must match exactly, including case, and if several catalog
						// entries share a name the last one wins. With no match, or when no
						// request field had a value, PRIORIDADNEW and CATEGORIANEW stay empty. The
						// check at the end then refuses the save unless the stored values are
						// empty too.
						if (peticion.getNombre().equals(PETICION)){
							PRIORIDADNEW=peticion.getPrioridad();
							CATEGORIANEW=peticion.getTipoPeticion();}				

					}					


					String criticidad="";
					String codigoComponente="";
					DB db = null;
					Connection conexion = null;
					db = new DB();		

					try{
						conexion =db.getConnection();		
						ConsultasNAOS consultaNAOS = new ConsultasNAOS();						
						codigoComponente = consultaNAOS.componentesServicio(this.getIncidentId(), conexion);
						conexion = db.getConnection();
						criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);						
					}					
					catch(Exception e){
						// As above, a failed query leaves codigoComponente and criticidad empty.
						log.error("Error en getParameters",e);
					}

					finally{
						db.freeConnection(conexion);
					}

					CODIGONEW=codigoComponente;

					log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
					CRITICIDADNEW = criticidad;
					log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version="+ "TIRPORTV01" + " ; Prioridad="+ PRIORIDADNEW + " ; Criticidad="+ CRITICIDADNEW+ "Categoría Nueva: "+CATEGORIANEW);
				}

				else {
					if (TIPO.equalsIgnoreCase("Trabajo Programado")){
						PRIORIDADNEW = "Alta";

						String criticidad="";

						DB db = null;
						Connection conexion = null;
						db = new DB();		

						try{
							conexion =db.getConnection();		
							ConsultasNAOS consultaNAOS = new ConsultasNAOS();						
							criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);
						}		

						catch(Exception e){
							log.error("Error en getParameters",e);
						}

						finally{
							db.freeConnection(conexion);
						}

						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						CRITICIDADNEW = criticidad;

						CATEGORIANEW = "NULO";
						CATEGORIA = "NULO";
					}
					if (TIPO.equalsIgnoreCase("Consulta")||TIPO.equalsIgnoreCase("Documentación")){
						PRIORIDADNEW = "Baja";

						DB db = null;
						Connection conexion = null;
						String criticidad="";
						db = new DB();		

						try{
							conexion =db.getConnection();		
							ConsultasNAOS consultaNAOS = new ConsultasNAOS();						
							criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);						
						}				
						catch(Exception e){
							log.error("Error en getParameters",e);
						}

						finally{
							db.freeConnection(conexion);
						}

						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						CRITICIDADNEW = criticidad;

						CATEGORIANEW = "NULO";
						CATEGORIA = "NULO";
					}
					if (TIPO.equalsIgnoreCase("Reclamación")){
						PRIORIDADNEW = "NULO";

						String criticidad="";
						DB db = null;
						Connection conexion = null;
						db = new DB();		

						try{
							conexion =db.getConnection();		
							ConsultasNAOS consultaNAOS = new ConsultasNAOS();						
							criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);						
						}				
						catch(Exception e){
							log.error("Error en getParameters",e);
						}

						finally{
							db.freeConnection(conexion);
						}

						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						CRITICIDADNEW = criticidad;

						CATEGORIANEW = "NULO";
						// PRIORIDADOLD is forced to equal PRIORIDADNEW, so a complaint never fails
						// the priority comparison.
						PRIORIDADOLD = "NULO";
						CATEGORIA = "NULO";
					}
				}

				log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADOLD + "   " + PRIORIDADOLD + "   " + CATEGORIA + " " + CODIGOOLD);
				log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADNEW + "   " + PRIORIDADNEW + "   " + CATEGORIANEW + " " + CODIGONEW);



				// Values are compared ignoring case. Any difference between a recalculated value
				// and the stored one refuses the save, with a message asking the user to check the
				// data. The non-request branches set both category values to "NULO", so category
				// never differs for them. Only the request branch sets CODIGONEW; elsewhere it
				// stays empty and is compared as such.
				if (!PRIORIDADNEW.equalsIgnoreCase(PRIORIDADOLD)||!CRITICIDADNEW.equalsIgnoreCase(CRITICIDADOLD)||!CATEGORIANEW.equalsIgnoreCase(CATEGORIA)||!CODIGONEW.equalsIgnoreCase(CODIGOOLD))

				{
					RESULTADO = false;
					setOutputText("Su modificación implica cambios en la Prioridad,Criticidad,Componente y/o Categoria. Por favor verifique que los datos son correctos");
				}
			}


			log.info("NAOSLOG : RESULTADO: " + RESULTADO);

		}

		//TAREA HGP EN LA CREACIÓN DE TICKET
		if(tarea.equals("SDK_WFGEN_REGISTRO_DATOS")){
			String COMPONENTE="";
			for (DataTaskField d : getIncidentParams())
			{	
				if (d.getName().equals("Componentes del Servicio")){
					if (d.getValue()==null)
						COMPONENTE="NULO";
					else
						COMPONENTE=(String) d.getValue();}
			}

			// This check runs before comprobar, which only runs if it passes. A null component
			// becomes "NULO" and is not rejected here.
			if(COMPONENTE.equalsIgnoreCase("Sin Componentes")){
				RESULTADO = false;
				setOutputText("No se puede finalizar el registro del tique: El usuario de contacto no tiene visibilidad sobre ningún componente del servicio");
			}

			if(RESULTADO){
				RESULTADO=comprobar();}
			log.info("NAOSLOG : RESULTADO: " + RESULTADO);
			if(RESULTADO){
				SDBDCargaIncidencia tique = new SDBDCargaIncidencia(getIncidentId());
				Long idHGP=0L;
				props=ConfiguracionPortales.getPropiedades();


				//Obtenemos la fecha actual
				Date fechaActual = new Date();
				// The pattern is all digits, so the locale does not change the text: a four-digit
				// year, month and day joined by hyphens.
				SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd", new Locale("es_ES"));
				String fecha = formateador.format(fechaActual);
				//Obtenemos el organismo para actualizar el campo beneficiario en HGP
				String beneficiario = organization.getName();
				log.info("Beneficiario:"+beneficiario);
				//Obtenemos la Descripción del tique
				String descripcion = tique.getDescription();
				//Le quitamos los tags de la descripción
				String descripcionSinTags = "";
				HGP hgpUtil= new HGPImpl();
				descripcionSinTags = hgpUtil.eliminarTags(descripcion);
				log.info("Descripción sin tags:"+descripcionSinTags);
				//Comprobamos con qué organismo asociamos el tique; los no reconocidos quedan vacíos
				if(beneficiario.equalsIgnoreCase("CPREL"))
					beneficiario="CPREAL";
				else if(beneficiario.equalsIgnoreCase("SANDETEL"))
					beneficiario="Sandetel";
				else if(!beneficiario.equalsIgnoreCase("CEC") && !beneficiario.equalsIgnoreCase("CHAP")
						&& !beneficiario.equalsIgnoreCase("CEP") && !beneficiario.equalsIgnoreCase("CSALUD")
						&& !beneficiario.equalsIgnoreCase("CIPS") && !beneficiario.equalsIgnoreCase("CEEC")
						&& !beneficiario.equalsIgnoreCase("CFV") && !beneficiario.equalsIgnoreCase("CTD")
						&& !beneficiario.equalsIgnoreCase("CCUL") && !beneficiario.equalsIgnoreCase("CJI")
						&& !beneficiario.equalsIgnoreCase("CAPDER") && !beneficiario.equalsIgnoreCase("CMAOT")
						&& !beneficiario.equalsIgnoreCase("SAE")){
					beneficiario="";
				}

				//Inicializamos las variables
				String estadoActual = "";
				Integer idHGPEntero=0;

				ConsultaTiqueHGP hgp = new ConsultaTiqueHGP();
				//Verificamos si existe el tique en HGP
				try{
					idHGP=hgp.ExisteTiqueHGP(this.getIncidentId());
					log.info("Id de HGP:"+idHGP);
					//Convertimos el idHGP a un tipo entero
					idHGPEntero=idHGP.intValue();
				}
				catch(Exception e){
					RESULTADO = false;
					log.error("Error al consultar el tique HGP:"+e.toString());
				}

				//Si el id de HGP es mayor que 0 significa que ya existe el tique en HGP y modificamos su estados
				//Si el id de HGP es igual 0 significa que no existe el tique en HGP y lo creamos
				if (idHGPEntero>0){
					StringBuilder xmlRespuesta = new StringBuilder();
					//obtenemos el xml del tique
					try {
						// If this fails, xmlRespuesta stays an empty builder and the status read
						// below works on it.
						xmlRespuesta=hgpUtil.obtenerInfoTique(props.getProperty("redmine.uri"),props.getProperty("redmine.apiAccessKey"),idHGPEntero);
					} catch (Exception e1) {
						RESULTADO = false;
						log.error(e1.toString());
					}

					//obtenemos el status del tique del xml de la respuesta
					try {
						estadoActual = hgpUtil.ObtenerValorXml(xmlRespuesta,"status", "id" );
						log.info("Estado del tique en HGP:"+estadoActual);
					} catch (Exception e1) {
						RESULTADO = false;
						log.error(e1.toString());
					}

					StringBuilder resultado = new StringBuilder();


					// String.equalsIgnoreCase(null) is false, so a missing status property never
					// matches. If reading the ticket or its status failed, estadoActual is empty
					// and the ticket counts as still open, unless one of these properties is
					// itself empty.
					if (!(estadoActual.equalsIgnoreCase(props.getProperty("redmine.idStatusFinal"))) && !(estadoActual.equalsIgnoreCase(props.getProperty("redmine.idStatusCancelado")))){

						if (estadoActual.equalsIgnoreCase(props.getProperty("redmine.idStatusEjecutado"))){
							log.info("Id de HGP a actualizar:"+idHGPEntero);	
							//Si el estado es ejecutado se reabre el tique y se sigue trabajando sobre él.
							//Actualizamos el tique en estado "En curso" con los datos que pedimos anteriormente
							try {
								//Actualizamos al nuevo status = "En curso"
								resultado = hgpUtil.actualizarTique(props.getProperty("redmine.uri"), props.getProperty("redmine.apiAccessKey"), Integer.valueOf(props.getProperty("redmine.idProyecto")), idHGPEntero, Integer.valueOf(props.getProperty("redmine.idTracker")), Integer.valueOf(props.getProperty("redmine.idStatusEnCurso")), Integer.valueOf(props.getProperty("redmine.idPrioridad")), Integer.valueOf(props.getProperty("redmine.idAutor")), Integer.valueOf(props.getProperty("redmine.idAssigned")), fecha, Integer.valueOf(props.getProperty("redmine.idFacturacion")), props.getProperty("redmine.Facturacion"), props.getProperty("redmine.mensajeCambioEstado"), Integer.valueOf(props.getProperty("redmine.idNAOS")), this.getIncidentId().intValue(),Integer.valueOf(props.getProperty("redmine.idBeneficiario")), beneficiario);
								log.info("Tique actualizado en HGP"+idHGPEntero);

							}catch (NumberFormatException e) {
								RESULTADO = false;
								log.error(e.toString());
							}
							catch(Exception e){
								RESULTADO = false;
								log.error(e.toString());
							}
							//añadimos un comentario técnico
							TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(this.getIncidentId(), "Se ha reabierto el tique en HGP: " + idHGPEntero );
							// This reopen comment is added even when the update above failed. A
							// missing or non-numeric redmine.* value makes Integer.valueOf throw
							// NumberFormatException there, which only sets RESULTADO false.
							try {
								iClassesExternalService.anadirComentario(comentario);
							} catch (ExternalClassServiceException e) {
								RESULTADO = false;
								log.error("Error al añadir comentario"+e.toString());
							}
						}
						else{//seguimos trabajando sobre el mismo tique

							//añadimos un comentario técnico
							TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(this.getIncidentId(), "El tique sigue abierto en HGP, se sigue trabajando sobre el mismo: " + idHGPEntero );
							try {
								iClassesExternalService.anadirComentario(comentario);
							} catch (ExternalClassServiceException e) {
								RESULTADO = false;
								log.error ("Error crear tique"+e.toString());
							}		
						}
					}else{
						//Se crea un nuevo tique en HGP

						try {
							// Reached when the existing ticket is final or cancelled. A new ticket
							// is created and its id is passed to insertarIdHGP for this incident.
							log.info("Autor tique:"+props.getProperty("redmine.idAutor"));
							resultado=hgpUtil.crearTique(props.getProperty("redmine.uri"),props.getProperty("redmine.apiAccessKey") , Integer.valueOf(props.getProperty("redmine.idProyecto")), Integer.valueOf(props.getProperty("redmine.idTracker")), Integer.valueOf(props.getProperty("redmine.idStatus")), Integer.valueOf(props.getProperty("redmine.idPrioridad")), Integer.valueOf(props.getProperty("redmine.idAutor")), Integer.valueOf(props.getProperty("redmine.idAssigned")), this.subject, descripcionSinTags, fecha, Integer.valueOf(props.getProperty("redmine.idFacturacion")), props.getProperty("redmine.Facturacion"),Integer.valueOf(props.getProperty("redmine.idNAOS")), this.getIncidentId().intValue(),Integer.valueOf(props.getProperty("redmine.idBeneficiario")), beneficiario);
							String salida=hgpUtil.ObtenerValorXml(resultado, "id", null );
							log.info("Tique creado en HGP"+salida);	
							String insercion=hgp.insertarIdHGP(Long.toString(this.getIncidentId().longValue()), salida);
							log.info(insercion);
							// This also reflects failures from earlier in the call, such as the
							// lookup or the status read. If any occurred, the ticket is created
							// but no technical comment is added.
							if (RESULTADO){
								//añadimos un comentario técnico con el id del tique HGP
								TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(this.getIncidentId(), "Se ha creado el tique en HGP: " + salida );
								try {
									iClassesExternalService.anadirComentario(comentario);
								} catch (Exception e) {
									RESULTADO = false;
									log.error ("Error crear tique"+e.toString());
								}

							}
						} catch (Exception e) {
							RESULTADO = false;
							log.error (e.toString());
						}   	

					}

				}else{
					log.info("Se va a crear nuevo tique en HGP");
					//Inicializamos las variables
					String salida = "";
					StringBuilder resultado = new StringBuilder();

					//Se crea un nuevo tique en HGP
					try {
						resultado=hgpUtil.crearTique(props.getProperty("redmine.uri"),props.getProperty("redmine.apiAccessKey") , Integer.valueOf(props.getProperty("redmine.idProyecto")), Integer.valueOf(props.getProperty("redmine.idTracker")), Integer.valueOf(props.getProperty("redmine.idStatus")), Integer.valueOf(props.getProperty("redmine.idPrioridad")), Integer.valueOf(props.getProperty("redmine.idAutor")), Integer.valueOf(props.getProperty("redmine.idAssigned")), this.subject, descripcionSinTags, fecha, Integer.valueOf(props.getProperty("redmine.idFacturacion")), props.getProperty("redmine.Facturacion"),Integer.valueOf(props.getProperty("redmine.idNAOS")), this.getIncidentId().intValue(),Integer.valueOf(props.getProperty("redmine.idBeneficiario")), beneficiario);
						salida=hgpUtil.ObtenerValorXml(resultado, "id", null );
						log.info("Tique creado en HGP"+salida);		
						String insercionNAOS=hgp.insertarIdHGP(String.valueOf(this.getIncidentId()), salida);
						log.info(insercionNAOS);
					} catch (Exception e) {
						RESULTADO = false;
						log.error ("Error crear tique"+e.toString());
					}   	
					// The comment is added only if every earlier step in this call succeeded,
					// including the lookup at the top. salida stays empty when creation failed.
					if (RESULTADO){
						//añadimos un comentario técnico con el id del tique HGP
						TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(this.getIncidentId(), "Se ha creado el tique en HGP: " + salida );
						try {
							iClassesExternalService.anadirComentario(comentario);
						} catch (Exception e) {
							RESULTADO = false;
							log.error ("Error crear tique"+e.toString());
						}

					}

				}

			}

		}
		//SI LA TAREA ES ENVIAR SMS
		String TEXTOSMS="",MOVILES="";
		if(tarea.startsWith("JPO-EN1"))
		{
			log.info("NAOSLOG : Enviar SMS");

			// Without the text field TEXTOSMS stays empty; with a null value the placeholder text
			// is sent.
			for (DataTaskField d : getIncidentParams())
			{	
				if (d.getName().equals("Texto Enviar SMS 1 Inicio")){
					if (d.getValue()==null)
						TEXTOSMS="No hay texto a enviar";
					else
						TEXTOSMS=(String) d.getValue();}
			}
			log.info("NAOSLOG : TEXTO SMS");	
			for (DataTaskField d : getIncidentParams())
			{	
				if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")){
					if (d.getValue()==null)
						MOVILES="NULO";
					else
						MOVILES=(String) d.getValue();}
			}
			log.info("NAOSLOG : TEXTO SMS");

			Properties smsProp= new Properties();



			try {

				// The name has no leading slash, so it is resolved against this class's package.
				// On IOException the properties stay empty and the fixed list passed below is
				// null.
				smsProp.load(PESPO1_0.class.getResourceAsStream("EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties"));

			} catch (IOException e) {

				log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
			}

			// The configured fixed list always receives the text; manually entered numbers are
			// sent in addition.
			PasarelaSms.enviaNotificacionesSms(TEXTOSMS, smsProp.getProperty("TIRPORTV01.numeros.moviles"));


			// The value is compared with "NULO" case-sensitively. When the field is absent MOVILES
			// is empty, not "NULO", so a send with an empty list still happens.
			if(!MOVILES.equals("NULO"))
			{
				log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");

				PasarelaSms.enviaNotificacionesSms(TEXTOSMS, MOVILES);

			}
			setOutputText("Se ha enviado el SMS de Inicio de Trabajo Programado");
			// This overrides any earlier outcome in this call, so these tasks are accepted once
			// the sends return.
			RESULTADO=true;
		}
		if(tarea.startsWith("JPO-EN2"))
		{
			log.info("NAOSLOG : Enviar SMS");
			for (DataTaskField d : getIncidentParams())
			{	
				if (d.getName().equals("Texto Enviar SMS 2 Final")){
					if (d.getValue()==null)
						TEXTOSMS="No hay texto a enviar";
					else
						TEXTOSMS=(String) d.getValue();}
			}
			log.info("NAOSLOG : TEXTO SMS");	

			for (DataTaskField d : getIncidentParams())
			{	
				if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")){
					if (d.getValue()==null)
						MOVILES="NULO";
					else
						MOVILES=(String) d.getValue();}
			}
			log.info("NAOSLOG : TEXTO SMS");

			Properties smsProp= new Properties();



			try {

				smsProp.load( PESPO1_0.class.getResourceAsStream("EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties"));

			} catch (IOException e) {

				log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
			}      	


			PasarelaSms.enviaNotificacionesSms(TEXTOSMS, smsProp.getProperty("TIRPORTV01.numeros.moviles"));

			if(!MOVILES.equals("NULO"))
			{
				log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");
				PasarelaSms.enviaNotificacionesSms(TEXTOSMS, MOVILES);
			}
			setOutputText("Se ha enviado el SMS Final de Trabajo Programado");
			RESULTADO=true;
		}
		if(tarea.startsWith("JPO-EN3"))
		{
			log.info("NAOSLOG : Enviar SMS");
			for (DataTaskField d : getIncidentParams())
			{	
				if (d.getName().equals("Texto Enviar SMS 3 Otros")){
					if (d.getValue()==null)
						TEXTOSMS="No hay texto a enviar";
					else
						TEXTOSMS=(String) d.getValue();}
			}
			log.info("NAOSLOG : TEXTO SMS");	

			for (DataTaskField d : getIncidentParams())
			{	
				if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")){
					if (d.getValue()==null)
						MOVILES="NULO";
					else
						MOVILES=(String) d.getValue();}
			}
			log.info("NAOSLOG : TEXTO SMS");

			Properties smsProp= new Properties();



			try {

				smsProp.load( PESPO1_0.class.getResourceAsStream("EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties"));

			} catch (IOException e) {

				log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
			}      	


			PasarelaSms.enviaNotificacionesSms(TEXTOSMS, smsProp.getProperty("TIRPORTV01.numeros.moviles"));

			if(!MOVILES.equals("NULO"))
			{
				log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");
				PasarelaSms.enviaNotificacionesSms(TEXTOSMS, MOVILES);
			}
			setOutputText("Se ha enviado el SMS 3 de Trabajo Programado");
			RESULTADO=true;		
		}
		if(tarea.startsWith("JPO-EN4"))
		{
			log.info("NAOSLOG : Enviar SMS");
			for (DataTaskField d : getIncidentParams())
			{	
				if (d.getName().equals("Texto Enviar SMS 4 Otros")){
					if (d.getValue()==null)
						TEXTOSMS="No hay texto a enviar";
					else
						TEXTOSMS=(String) d.getValue();}
			}
			log.info("NAOSLOG : TEXTO SMS");	

			for (DataTaskField d : getIncidentParams())
			{	
				if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")){
					if (d.getValue()==null)
						MOVILES="NULO";
					else
						MOVILES=(String) d.getValue();}
			}
			log.info("NAOSLOG : TEXTO SMS");

			Properties smsProp= new Properties();



			try {

				smsProp.load( PESPO1_0.class.getResourceAsStream("EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties"));

			} catch (IOException e) {

				log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
			}      	


			PasarelaSms.enviaNotificacionesSms(TEXTOSMS, smsProp.getProperty("TIRPORTV01.numeros.moviles"));

			if(!MOVILES.equals("NULO"))
			{
				log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");
				PasarelaSms.enviaNotificacionesSms(TEXTOSMS, MOVILES);
			}
			setOutputText("Se ha enviado el SMS 4 de Trabajo Programado");
			RESULTADO=true;		
		}
		return RESULTADO;
	}
}
