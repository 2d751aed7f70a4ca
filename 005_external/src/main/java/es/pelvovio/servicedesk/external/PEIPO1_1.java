/*
 * Controls a request-ticket workflow. getParameters chooses the form fields shown at each task and
 * fills them in. saveTask validates a task, or acts on it, when it is saved. preTransaction can
 * block a transition, and postTransaction sends an SMS or an email after one. All of these read
 * and change the same DataTaskField objects from getIncidentParams, so a value or flag set in one
 * step is what the next step sees, and the lists returned hold those same instances. Priority,
 * request category and deadlines come from a request catalogue read by LeerFichero, from
 * per-incident queries through ConsultasNAOS, and from the calculators in v2.calculos. A failure
 * is reported through setOutputText plus a false result; the ticket type is set to the fixed value
 * Petición in most checks, though in getParameters a catalogue entry can replace it.
 */
package es.pelvovio.servicedesk.external;

import componente.calculos.ConsultasNAOS;
import componente.dao.Componente;

import es.pelvovio.naos.core.ext.dextplus.util.DB;
import es.pelvovio.servicedesk.external.exception.ExternalClassServiceException;
import es.pelvovio.servicedesk.external.type.DataTaskField;
import es.pelvovio.servicedesk.external.type.ItemDataTaskField;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import v2.calculos.CalculaEnvioSMSTicket;
import v2.calculos.CalculaHorasIncrementoTicket;
import v2.calculos.CalculaIncremento;
import v2.calculos.CalculaPrioridadTicket;
import v2.calculos.LeerFichero;
import v2.dao.Peticion;

/**
 * Every method finds fields by their exact display name while looping over getIncidentParams. If a
 * field is renamed in the workflow, the matching loop no longer finds it, and the related local
 * variable keeps its default, usually an empty string or the marker NULO, with no error raised.
 */
public class PEIPO1_1  extends DataTaskExternalPlus{

	/**
	 * Log asociado a la clase.
	 */
	private static Log log = LogFactory.getLog(PEIPO1_1.class);

	/**
	 * Adds the scheduled-work input fields to the list so they can be filled in.
	 */
	private List<DataTaskField> anadirCamposTrabajoProgramado(List<DataTaskField> lista)
	{
		// Scans the incident fields in their own order, not in the order the three names are
		// listed here, and appends to the list the caller passed in. That same list object is
		// returned. getParameters uses it to return early with the scheduled-work inputs added
		// when they are missing or cannot be parsed.
		for(DataTaskField d:this.getIncidentParams())
			if(d.getName().equals("Trabajo Programado F. Inicio") || d.getName().equals("Trabajo Programado Hora inicio (hh:mm)") || d.getName().equals("Trabajo Programado T. Resolución(horas)"))
				lista.add(d);
		return lista;
	}

	
	/**
	 * Counts how many Catálogo de peticiones - Subclasificación fields hold a value, and with TIPO
	 * fixed to Petición accepts only a count of exactly one. Example: a count of 0 sets CIERRE2
	 * and fails with the select-a-request message. A count of 2 sets CIERRE2 and CIERRE3, so
	 * setOutputText is called twice and the SOLO message is set last. getParameters,
	 * preTransaction and saveTask call it before relying on a single chosen request.
	 */
	public boolean comprobar()
	{
		log.info("Entramos en el método comprobar");
		
		boolean RESULTADO = true; 
		
		Boolean CIERRE = false;
		Boolean CIERRE2 = false;
		Boolean CIERRE3 = false;

		String TIPO = "";
		
		int contador = 0;
		
		//el tipo del tique es siempre Petición
		TIPO = "Petición";
		
		for(DataTaskField d:this.getIncidentParams())
		{
			// A value counts as selected when it is not null and not equal to the empty string, so
			// a value made only of spaces still counts toward contador.
			if(d.getName().equals("Catálogo de peticiones - Subclasificación") && d.getValue()!=null && !d.getValue().equals(""))
			{
				contador++;
			}
		}
		log.info("NAOSLOG : Valor del contador"+contador);
		
		//si el tipo no es petición y hay seleccionada una petición --> error
		if(((TIPO.equalsIgnoreCase("Incidencia")) || (TIPO.equalsIgnoreCase("Trabajo Programado")) || (TIPO.equalsIgnoreCase("Documentación")) || (TIPO.equalsIgnoreCase("Reclamación")) || (TIPO.equalsIgnoreCase("Consulta"))) && contador > 0)
		{
			CIERRE = true;
		}
		
		//si el tipo es petición/Petición Interna y hay seleccionadas cero peticiones o más de una --> error
		if(TIPO.equalsIgnoreCase("petición") || TIPO.equals("Petición Interna"))
		{
			if(contador==0 || contador>1)
			{
				CIERRE2 = true;
			}
			
			if(contador>1)
				CIERRE3=true;
		}
		
		// The three flags are turned into messages in a fixed order. Each raised flag calls
		// setOutputText and clears RESULTADO, so when several are raised, the text from the last
		// raised flag is the last one set.
		if(CIERRE)
		{
			this.setOutputText("Solo se debe de seleccionar una petición cuando el tipo sea petición o Petición Interna");
			RESULTADO = false;
		}
		
		if(CIERRE2)
		{
			this.setOutputText("Debe de seleccionar un tipo de petición");
			RESULTADO = false;
		}
		
		if(CIERRE3)
		{
			this.setOutputText("Debe de seleccionar SOLO un tipo de petición");
			RESULTADO = false;
		}
		log.info("NAOSLOG : Resultado de comprobar valores:"+RESULTADO);
		log.info("NAOSLOG : Salimos del método comprobar");
		return RESULTADO;
	}
	
	
	/**
	 * Requires the scheduled start date and start time, and checks that the time looks like hh:mm.
	 * It only compares characters: the length must be exactly 5, character 0 at most '2' (and if
	 * it is '2', character 1 at most '3'), character 2 a colon, and character 3 at most '5'.
	 * Character 4 is never inspected. Examples: 09:30 passes, 24:00 fails on the hour, 7:30 fails
	 * on length, and 12.30 fails on the separator. saveTask calls it only when TIPO is Trabajo
	 * Programado.
	 */
	public boolean comprobarCamposTrabajoProgramado()
	{
		log.info("NAOSLOG : Entramos en el método comprobar");
		
		boolean RESULTADO = true; 
		
		Boolean CIERRE = false;
		Boolean CIERRE2 = false;

		
		String HORAINICIO="";
		
		// The start date only has to be non-null; its content is not checked here.
		for(DataTaskField d:this.getIncidentParams())
		{
			if(d.getName().equals("Trabajo Programado F. Inicio"))
			{
				if(d.getValue()==null)
				{
					CIERRE=true;
				}
			}
		}
		
		for(DataTaskField d:this.getIncidentParams())
		{
			if(d.getName().equals("Trabajo Programado Hora inicio (hh:mm)"))
			{
				if(d.getValue()==null)
				{
					// HORAINICIO gets NULO just for the log lines; the missing value is already
					// recorded in CIERRE.
					HORAINICIO ="NULO";
					CIERRE=true;
				}
				else
				{
					// The cast assumes the field holds a String; any other non-null type throws
					// ClassCastException before the format checks run.
					HORAINICIO = (String)d.getValue();
					log.info("NAOSLOG : HORARIO INICIO TRABAJO PROGRAMADO: "+HORAINICIO);
					log.info("NAOSLOG : LONGITUD: "+HORAINICIO.length());
					// This tests the text the user typed, so it is true unless the user literally
					// entered NULO. In that case all format checks are skipped.
					if(!HORAINICIO.equals("NULO"))
					{
						// Breaking out before the charAt calls keeps a short value such as 9:3
						// from throwing StringIndexOutOfBoundsException. It also ends the scan, so
						// any later field with the same name is not examined.
						if(HORAINICIO.length()>5 || HORAINICIO.length()<5)
						{
							CIERRE2= true;
							break;
						}
						
						char hourTens =HORAINICIO.charAt(0);
						char hourUnits =HORAINICIO.charAt(1);
						char separator =HORAINICIO.charAt(2);
						char minuteTens =HORAINICIO.charAt(3);
						// Comparing char codes puts digits in their numeric order, which caps the
						// hour at 23. '2' followed by '4' through '9' is rejected, as is any tens
						// character above '2'. Characters above '2' in code order, such as
						// letters, are rejected too.
						if((hourTens =='2' && hourUnits>'3') || (hourTens>'2'))
						{
							CIERRE2 = true;
						}
						if(minuteTens>'5')
						{
							CIERRE2 = true;
						}
						if(separator!=':')
						{
							CIERRE2=true;
						}
	
					}else
					{
						continue; //si esta vacio continuamos sin saltar error
					}
					
				}
				
			}
		}
		
		log.info("NAOSLOG : CIERRE: "+CIERRE.toString());
		log.info("NAOSLOG : CIERRE2: "+CIERRE2.toString());

		// Both flags can be raised together; the format message is set after the missing-field
		// message.
		if(CIERRE)
		{
			this.setOutputText("Hay campos obligatorios sin rellenar para el caso de Trabajo Programado");
			RESULTADO = false;
		}
		
		if(CIERRE2)
		{
			this.setOutputText("El formato del campo Hora inicio Trabajo Programado (hh:mm) es incorrecto");
			RESULTADO = false;
		}
		
		// True only when neither the missing-field flag nor the format flag was raised.
		return RESULTADO;
	}

	
	/**
	 * Returns the fields to display for a task and, along the way, changes values and mandatory or
	 * disabled flags on the shared field objects. A task name containing FFT1 gets priority,
	 * criticality, category and deadline values computed. The exact name SDK_WFGEN_REGISTRO_DATOS
	 * gets the contact user's component list loaded, plus a fixed set of fields. A name matching
	 * neither branch returns an empty list.
	 */
	public List<DataTaskField> getParameters(String tarea) {
		
		/*
		Si la tarea es FFT1 --> Datos adicionales --> Se calculan prioridad, criticidad y fechas del tique
		Si la tarea es SDK_WFGEN_REGISTRO_DATOS --> Registro de datos --> Se rellena el componente del servicio con los componentes visibles para el usuario de contacto
		*/
		
		log.info("NAOSLOG : Entramos en PRETAREA: "+tarea);
		
		boolean RESULTADO = true; 
		boolean RESULTADO2 = true;
		
		String TIPO = "";
		
		String TIPOAUX = "";
		String PROYECTOSTI = "";
		String tiempoResolucion = "";
		String tiempoRespuesta = "";
		
		List<DataTaskField> LISTA_PARAM = new ArrayList();
		

		// Uses contains, not equals, so any task whose name includes FFT1 anywhere takes this
		// branch.
		if(tarea.contains("FFT1"))
		
		{				
			String COMPONENTE ="";

			DB db = null;
			Connection conexion = null;
			db = new DB();
			try {
				conexion = db.getConnection();
				ConsultasNAOS consultaNAOS = new ConsultasNAOS();
	
				//Buscamos el código inscrito en el componente del servicio por el usuario de contacto
				COMPONENTE = consultaNAOS.componenteTique(this.getIncidentId(), conexion);
				log.info("Componente del Servicio: "+ COMPONENTE);
				// A null result, an empty code or (in the catch below) a thrown exception all
				// become the marker NULO. The code further down tests for NULO, not for null, to
				// choose between computing values and showing a message.
				if(COMPONENTE == null ||COMPONENTE.equalsIgnoreCase(""))
				{
					COMPONENTE="NULO";
				}
				log.info("COMPONENTE DEL SERVICIO : "+COMPONENTE);				
			} catch (Exception e) {
				log.error("Error en getParameters", e);
				COMPONENTE="NULO";
			 }
			finally
			{
				// The finally block hands the connection back whether or not the query threw. If
				// getConnection itself threw, conexion is still null when it is passed here.
				db.freeConnection(conexion);
			}
			// TIPO starts as the fixed value Petición. The catalogue lookup in the request branch
			// below may replace it with the type of the chosen catalogue entry.
			TIPO = "Petición";
					
			//si el tipo no es nulo se guarda en el campo TipoAux
			if(!TIPO.equalsIgnoreCase("NULO"))
			{	
				// Every field named TipoAux gets the current type, written straight into the
				// shared field object.
				for(DataTaskField d:this.getIncidentParams())
				{
					if(d.getName().equals("TipoAux"))
					{
			
						TIPOAUX=TIPO;
						d.setValue(TIPOAUX);
					}
				}
			}	
			
			log.info("NAOSLOG : VALOR DE TIPO AUXILIAR: "+TIPOAUX);
			
			if(TIPO.equals("Trabajo Programado"))

			{
				RESULTADO2=true;
			}


			RESULTADO = true;	
			log.info("RESULTADO: "+RESULTADO);

			if(!RESULTADO && (TIPO.equals("Consulta") || TIPO.equals("Documentación") || TIPO.equals("Reclamación") || TIPO.equals("Incidencia")))
			{	
				log.info("Cargamos los parÃ¡metros por defecto");
				
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Componentes del Servicio"))
					{
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Severidad")){							
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Criticidad")){							
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Prioridad")){							
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Fecha Resolucion")){							
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}	

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Tiempo Respuesta Proveedor (min)")){							
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}		

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Tiempo Resolución Proveedor (horas)")){							
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}	

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Fecha Resolución Proveedor")){							
					}	
				
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Pet. Proyectos TI")){							
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}	
				
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Pet. Planificación Tecnológica")){							
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}	
				
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Pet. Mantenimiento de CPD")){							
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}	
				
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")){							
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}	
				
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")){							
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}	
				
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Pet. Gestión de las Bases de Datos")){							
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}	
				
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Pet. Gestión de las Aplicaciones")){							
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}	
				
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")){							
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}	
			}
			
			else if(RESULTADO && RESULTADO2)
			{
		
				/*GESTIÓN DE PRIORIDAD ,CRITICIDAD Y FECHA PROMETIDA*/
		
				String SEVERIDAD	="";
				String PRIORIDAD	="";
				String CRITICIDAD	="";
				String TIPOINTERNA = "";
		
				// FECHA and HORA hold the ticket creation date and time as two separate values.
				// They are merged into one Calendar before any hours are added.
				Date FECHA = null;
				Time HORA = null;
				Date FECHA2 =null;
				Date FECHARESOLUCION =null;
				String Horario = null;
				String TEXTO_FECHA = "";
				String TEXTO_FECHA_RESOLUCION = "";
		
				int INCREMENTO=0;
				int TRESPUESTA=0;
				int TRESOLUCION=0;

				// obtieneIncremento is expected to return at least three entries, read by index: 0
				// the increment in hours, 1 the response time, 2 the resolution time. A shorter
				// list makes get throw IndexOutOfBoundsException.
				ArrayList<Integer> resultados = new ArrayList<Integer>();
		

				TIPO = "Petición";
		
				// Severidad and Petición Interna are read in one pass. A null value becomes NULO,
				// while a field that does not exist leaves the variable at its empty-string
				// default.
				for(DataTaskField d:this.getIncidentParams())
				{
					if(d.getName().equals("Severidad"))
					{
						if(d.getValue()==null)
						{
							SEVERIDAD="NULO";
						}
						else
						{
							SEVERIDAD = (String)d.getValue();

						}
					}

					if(d.getName().equals("Petición Interna"))
					{
						if(d.getValue()==null)
						{
							TIPOINTERNA="NULO";
						}
						else
						{
							TIPOINTERNA = (String)d.getValue();
						}
					}

				}
		
		
				String SUBCLASIFICACION ="";
		
				// A missing subclassification field leaves SUBCLASIFICACION empty rather than
				// NULO. The test below then lets the calculation run with an empty request name,
				// which matches no catalogue entry.
				for(DataTaskField d:this.getIncidentParams())
				{
					if(d.getName().equals("Catálogo de peticiones - Subclasificación"))
					{
						if(d.getValue()==null)
						{
							SUBCLASIFICACION="NULO";
						}
						else
						{
							SUBCLASIFICACION = (String)d.getValue();
						}
					}

				}

		
				log.info("Componente del Servicio: "+ COMPONENTE);
		
				log.info("Subclasificación: "+ SUBCLASIFICACION);
		
		
				// The service component and the chosen request must both be known. Otherwise the
				// else branch at the end writes a message into Fecha Resolucion instead of a date.
				if(!COMPONENTE.equalsIgnoreCase("NULO") && !SUBCLASIFICACION.equalsIgnoreCase("NULO"))
		
				{
			
					if(TIPO.equalsIgnoreCase("Incidencia"))
			
					{
			
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
			
						// Priority, criticality and service schedule are all read from one
						// CalculaPrioridadTicket, built from the component, the fixed version key
						// and the form severity.
						CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(COMPONENTE,"TIPPEINV0A",SEVERIDAD);
			
						PRIORIDAD = calculop.obtienePrioridad();
			
						CRITICIDAD = calculop.obtieneCriticidad();
			
						Horario = calculop.obtieneHorario();
			
						log.info("NAOSLOG : Resultado. Servicio="+COMPONENTE+" ; Version=TIPPEINV0A ; Prioridad="+PRIORIDAD+" ; Criticidad="+CRITICIDAD+" ; Horario="+Horario);
			
			
						SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(this.getIncidentId());
			
						FECHA = InformacionBD.getFechaCreacion();
			
						HORA = InformacionBD.getHoraCreacion();
			
						log.info("Asociamos fecha creacion de la incidencia WS: "+FECHA);
			
						log.info("Asociamos hora creacion de la incidencia WS: "+HORA);
			
			
						log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
			
			
						log.info("NAOSLOG : Tipo de Ticket"+ TIPO);
			
						CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO,PRIORIDAD,Horario);
			
						resultados = calculoi.obtieneIncremento();
			
						INCREMENTO = (resultados.get(0)).intValue();
						TRESPUESTA = (resultados.get(1)).intValue();
						TRESOLUCION = (resultados.get(2)).intValue();
			
						tiempoRespuesta = Integer.toString(TRESPUESTA);
						tiempoResolucion = Integer.toString(TRESOLUCION);
			
						log.info("NAOSLOG : Resultado. Incremento="+INCREMENTO+ " horas");			
						
						log.info("NAOSLOG : Resultado. Tiempo de Respuesta="+TRESPUESTA+ " horas");	
						
						log.info("NAOSLOG : Resultado. Tiempo de Resolución="+TRESOLUCION+ " horas");	
			
			
						log.info("NAOSLOG : Llamada a CalculaTipoTicket");
			
						log.info("NAOSLOG : Resultado. Incremento="+INCREMENTO+ " horas");
			
			
						//Cambiamos de formato la fecha de lo tique para poder asociarla al calculo del nuevo incremento
			
						//RESOL1 y RESOL2 llevarán además de la fecha la hora de creación del tique
			
						Calendar RESOL1 = Calendar.getInstance();
			
						Calendar RESOL2 = Calendar.getInstance();
			
						Calendar FECHA1 = Calendar.getInstance();
			
						FECHA1.setTime(FECHA);
			
						Calendar HORA1 = Calendar.getInstance();
			
						HORA1.setTime(HORA);
			
						// Copies year, month and day from FECHA, and hour, minute and second from
						// HORA, into one Calendar. Example: creation at 09:15:00 with INCREMENTO 8
						// on the plain-hours path gives 17:15:00 the same day. An increment of 20
						// would roll over to 05:15:00 the next day.
						RESOL1.set(FECHA1.get(Calendar.YEAR),FECHA1.get(Calendar.MONTH),FECHA1.get(Calendar.DAY_OF_MONTH),HORA1.get(Calendar.HOUR_OF_DAY),HORA1.get(Calendar.MINUTE),HORA1.get(Calendar.SECOND));
						RESOL2.set(FECHA1.get(Calendar.YEAR),FECHA1.get(Calendar.MONTH),FECHA1.get(Calendar.DAY_OF_MONTH),HORA1.get(Calendar.HOUR_OF_DAY),HORA1.get(Calendar.MINUTE),HORA1.get(Calendar.SECOND));
			
						// Plain clock hours are added only for a 24x7 schedule with priority Alta.
						// In every other case CalculaIncremento counts the hours against a
						// schedule, and a 24x7 schedule with any other priority is counted as
						// 12x5.
						if(Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta"))
						{
							RESOL1.add(Calendar.HOUR, INCREMENTO);
							FECHA2 = RESOL1.getTime();
							TEXTO_FECHA = FECHA2.toString();

							RESOL2.add(Calendar.HOUR, TRESOLUCION);
							FECHARESOLUCION = RESOL2.getTime();
							TEXTO_FECHA_RESOLUCION = FECHARESOLUCION.toString();
						}
						else if(Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta"))
						{
							FECHA2= CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, "12x5");
							TEXTO_FECHA = FECHA2.toString();
							
							FECHARESOLUCION = CalculaIncremento.calculaIncremento(RESOL2.getTime(), TRESOLUCION, "12x5");
							TEXTO_FECHA_RESOLUCION = FECHARESOLUCION.toString();
						}
						else
						{
							FECHA2= CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, Horario);
							TEXTO_FECHA = FECHA2.toString();
							
							FECHARESOLUCION = CalculaIncremento.calculaIncremento(RESOL2.getTime(), TRESOLUCION, Horario);
							TEXTO_FECHA_RESOLUCION = FECHARESOLUCION.toString();
						}
			
			
						log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: "+TEXTO_FECHA);
			
						for(DataTaskField d:this.getIncidentParams())
							if(d.getName().equals("Componentes del Servicio")){							
								d.setMandatory(true);
								LISTA_PARAM.add(d);
							}
						for(DataTaskField d:this.getIncidentParams())
							if(d.getName().equals("Severidad")){								
								d.setMandatory(true);
								LISTA_PARAM.add(d);
							}
						for(DataTaskField d:this.getIncidentParams())
							if(d.getName().equals("Criticidad")){
								d.setValue(CRITICIDAD);
								d.setDisabled(true);
								LISTA_PARAM.add(d);
							}
						for(DataTaskField d:this.getIncidentParams())
							if(d.getName().equals("Prioridad")){
								d.setValue(PRIORIDAD);
								d.setDisabled(true);
								LISTA_PARAM.add(d);
							}
						for(DataTaskField d:this.getIncidentParams())
							if(d.getName().equals("Fecha Resolucion")){
								d.setValue(TEXTO_FECHA);
								d.setDisabled(true);
								LISTA_PARAM.add(d);
							}
			
						for(DataTaskField d:this.getIncidentParams())
							if(d.getName().equals("Tiempo Respuesta Proveedor (min)"))
							{
								d.setDisabled(true);
								d.setValue(tiempoRespuesta);
								LISTA_PARAM.add(d);
							}
			
						for(DataTaskField d:this.getIncidentParams())
							if(d.getName().equals("Tiempo Resolución Proveedor (horas)"))
							{
								d.setDisabled(true);
								d.setValue(tiempoResolucion);
								LISTA_PARAM.add(d);
							}
			
							for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Fecha Resolución Proveedor")){	
								}

					}
			
					else if(TIPO.equalsIgnoreCase("petición")|| TIPO.equalsIgnoreCase("Petición Interna"))
			
					{
			
						String PETICION = "";
			
						Boolean RESULTADOPETICION = true;
			
						// comprobar both checks that exactly one request is chosen and, on
						// failure, sets the user message. The failure path further down still
						// returns the request fields, so the user can correct the choice.
						RESULTADOPETICION = this.comprobar();
			
						log.info("NAOSLOG : RESULTADO DENTRO DE petición: "+RESULTADOPETICION);
			
						log.info("NAOSLOG : PETICION: "+PETICION);
			
						log.info("NAOSLOG : TIPO: "+TIPO);
			
			
						if(RESULTADOPETICION)
			
						{
			
							// The chosen request name is copied into both PROYECTOSTI and
							// PETICION. PETICION stays empty when the value is null, and then no
							// catalogue entry matches below.
							for(DataTaskField d:this.getIncidentParams())
							{
								if(d.getName().equals("Catálogo de peticiones - Subclasificación"))
								{
									if(d.getValue()==null)
									{
										PROYECTOSTI="NULO";
									}
									else
									{
										PROYECTOSTI = (String)d.getValue();
										PETICION = PROYECTOSTI;
									}
								}
							}
	
							
							//Leemos todas las peticiones
							ArrayList<Peticion> peticiones = new ArrayList<Peticion>();
							// Only FileNotFoundException is caught. In that case the error is
							// logged and peticiones stays empty, so no entry matches: PRIORIDAD
							// stays empty and TIPO stays Petición.
							LeerFichero lee = new LeerFichero();
							try {
								peticiones = lee.devolverTodasPeticiones();
							} catch (FileNotFoundException e) {
								log.error("Error: " + e.toString());
								e.printStackTrace();
							}
							
							log.info("NAOSLOG : Tamaño de la lista de peticiones: "+peticiones.size());
							log.info("NAOSLOG : Tipo Interna: "+ TIPOINTERNA);
							//Buscamos la elegida por el usuario
							for (Peticion peticion : peticiones) {
								// If Petición Interna is Sí (in any case), the entry's internal
								// priority is used and TIPO becomes Petición Interna. Otherwise
								// the entry's own priority and type are taken, so TIPO can turn
								// into whatever type the entry carries. If that type is Trabajo
								// Programado, Consulta, Documentación or Reclamación, the matching
								// block after this branch also runs.
								if (peticion.getNombre().equalsIgnoreCase(PETICION)) {
									if(TIPOINTERNA.equalsIgnoreCase("Sí"))
									{
										PRIORIDAD=peticion.getPrioridadInterna();
										TIPO = "Petición Interna";
									}
									else
									{
										PRIORIDAD = peticion.getPrioridad();
										TIPO=peticion.getTipoPeticion();
									}
									
								}
							}

							
							log.info("NAOSLOG : petición: "+PETICION);
			
							log.info("NAOSLOG : TIPO: "+TIPO);
			
							log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
			
							String criticidad = "";
							String encomienda = "";
							String codigoComponente ="";
							boolean consultaCorrecta = false;
							
							// Three lookups share one ConsultasNAOS, and each asks db2 for a
							// connection before it runs. consultaCorrecta becomes true only after
							// all three have returned, and the field updates further down test
							// that flag.
							DB db2 = null;
							Connection conexion2 = null;
							db2 = new DB();
							try {
								conexion2 = db2.getConnection();
								ConsultasNAOS consultaNAOS = new ConsultasNAOS();
	
								//Buscamos la criticidad insrita en el componente del servicio por el usuario de contacto
								criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion2);

								//Buscamos la encomienda insrita en el componente del servicio por el usuario de contacto
								conexion2 = db2.getConnection();
								encomienda = consultaNAOS.encomiendaServicio(this.getIncidentId(), conexion2);
								
								//Buscamos el código interno del componente del servicio
								conexion2 = db2.getConnection();
								codigoComponente = consultaNAOS.componentesServicio(this.getIncidentId(), conexion2);
								consultaCorrecta = true;
								
							} catch (Exception e) {
								log.error("Error en getParameters", e);
							 }
							finally
							{
								db2.freeConnection(conexion2);
							}
						
							// After a failed lookup, criticidad is still empty, so CRITICIDAD is
							// empty here as well. The Criticidad field keeps its stored value in
							// that case, because its update is guarded by consultaCorrecta.
							CRITICIDAD = criticidad;						
			
							//La prioridad y la encomienda ya está seteada.
			
							Horario="12x5";
			
							log.info("NAOSLOG : Resultado. Servicio="+COMPONENTE+" ; Version=TIPPEINV0A ; Prioridad="+PRIORIDAD+" ; Criticidad="+CRITICIDAD+" ; Horario="+Horario);
			
			
							// The creation date and time come from SDBDMetodoExterno for this
							// incident, not from the form, so editing the form cannot move the
							// start point of the deadlines.
							SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(this.getIncidentId());
			
							FECHA = InformacionBD.getFechaCreacion();
			
							HORA = InformacionBD.getHoraCreacion();
			
							log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: "+FECHA);
			
							log.info("NAOSLOG :Asociamos hora creacion de la incidencia WS: "+HORA);
			
			
							log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
			
			
							log.info("NAOSLOG : Tipo de Ticket"+ TIPO);
			
							// The hour counts depend on the final TIPO and PRIORIDAD from the
							// catalogue match, with the schedule fixed at 12x5 just above.
							CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO,PRIORIDAD,Horario);
			
							resultados = calculoi.obtieneIncremento();
			
							// Index 0 becomes the hours added for Fecha Resolucion, and index 2
							// the hours added for Fecha Resolución Proveedor. Index 1 is only
							// displayed, as the response time.
							INCREMENTO = (resultados.get(0)).intValue();
							TRESPUESTA = (resultados.get(1)).intValue();
							TRESOLUCION = (resultados.get(2)).intValue();
							
							tiempoRespuesta = Integer.toString(TRESPUESTA);
							tiempoResolucion = Integer.toString(TRESOLUCION);
			
			
							log.info("NAOSLOG : Resultado. Incremento="+INCREMENTO+" horas");
			
							log.info("NAOSLOG : Resultado. Tiempo de Respuesta="+TRESPUESTA+ " horas");	
							
							log.info("NAOSLOG : Resultado. Tiempo de Resolución="+TRESOLUCION+ " horas");	
			
							log.info("NAOSLOG : Llamada a CalculaTipoTicket");
			
							log.info("NAOSLOG : Resultado. Incremento="+INCREMENTO+" horas");
			
							//Cambiamos de formato la fecha de lo tique para poder asociarla al calculo del nuevo incremento
			
							//RESOL1 y RESOL2 llevarán además de la fecha la hora de creación del tique
			
							Calendar RESOL1 = Calendar.getInstance();
							Calendar RESOL2 = Calendar.getInstance();
			
							Calendar FECHA1 = Calendar.getInstance();
			
							FECHA1.setTime(FECHA);
			
							Calendar HORA1 = Calendar.getInstance();
			
							HORA1.setTime(HORA);
			
							RESOL1.set(FECHA1.get(Calendar.YEAR),FECHA1.get(Calendar.MONTH),FECHA1.get(Calendar.DAY_OF_MONTH),HORA1.get(Calendar.HOUR_OF_DAY),HORA1.get(Calendar.MINUTE),HORA1.get(Calendar.SECOND));
							RESOL2.set(FECHA1.get(Calendar.YEAR),FECHA1.get(Calendar.MONTH),FECHA1.get(Calendar.DAY_OF_MONTH),HORA1.get(Calendar.HOUR_OF_DAY),HORA1.get(Calendar.MINUTE),HORA1.get(Calendar.SECOND));
			
							// Horario was set to 12x5 above, so the last branch is the one that
							// runs here. Both deadlines come from CalculaIncremento with that
							// schedule, each starting from its own copy of the creation time.
							if(Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta"))
							{
								RESOL1.add(Calendar.HOUR, INCREMENTO);
								FECHA2 = RESOL1.getTime();
								TEXTO_FECHA = FECHA2.toString();
								
								RESOL2.add(Calendar.HOUR, TRESOLUCION);
								FECHARESOLUCION = RESOL2.getTime();
								TEXTO_FECHA_RESOLUCION = FECHARESOLUCION.toString();
							}
							else if(Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta"))
							{
								FECHA2= CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, "12x5");
								TEXTO_FECHA = FECHA2.toString();
								
								FECHARESOLUCION = CalculaIncremento.calculaIncremento(RESOL2.getTime(), TRESOLUCION, "12x5");
								TEXTO_FECHA_RESOLUCION = FECHARESOLUCION.toString();
							}
							else
							{
								FECHA2= CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, Horario);
								TEXTO_FECHA = FECHA2.toString();
								
								FECHARESOLUCION = CalculaIncremento.calculaIncremento(RESOL2.getTime(), TRESOLUCION, Horario);
								TEXTO_FECHA_RESOLUCION = FECHARESOLUCION.toString();
							}
			
							log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: "+TEXTO_FECHA);
			
							// Clasificación Proveedor is forced to CPD and made mandatory, but it
							// is left editable at this step.
							for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Clasificación Proveedor")){	
									d.setValue("CPD");
									d.setMandatory(true);
			
									LISTA_PARAM.add(d);
			
								}
			
							for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Componentes del Servicio")){	
									d.setMandatory(true);
			
									LISTA_PARAM.add(d);
			
								}
			
							for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Severidad")){
			
									d.setMandatory(true);
			
									LISTA_PARAM.add(d);
			
								}
			
							// The request-catalogue fields are returned with their values
							// unchanged, so the current choice stays visible next to the computed
							// results.
							for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Pet. Proyectos TI")){
			
									LISTA_PARAM.add(d);
			
								}
			
							for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Pet. Planificación Tecnológica")){
			
									LISTA_PARAM.add(d);
			
								}
			
							for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Pet. Mantenimiento de CPD")){
			
									LISTA_PARAM.add(d);
			
								}
			
							for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")){
			
									LISTA_PARAM.add(d);
			
								}
			
							for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")){
			
									LISTA_PARAM.add(d);
			
								}
			
							for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Pet. Gestión de las Bases de Datos")){
			
									LISTA_PARAM.add(d);
			
								}
			
							for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Pet. Gestión de las Aplicaciones")){
			
									LISTA_PARAM.add(d);
			
								}
			
							for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")){
			
									LISTA_PARAM.add(d);
			
								}
			
			
							// If the lookup of codigoComponente, encomienda and criticidad threw,
							// the fields keep the values they already hold.
							for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Código Interno Componente de Servicio"))
								{			
									if(consultaCorrecta)
									{
										d.setValue(codigoComponente);
									}
									d.setDisabled(true);
								
									LISTA_PARAM.add(d);
								}
			
			
							for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Encomienda"))
								{			
									if(consultaCorrecta)
									{
										d.setValue(encomienda);
									}
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
			

							for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Criticidad"))
								{			
									if(consultaCorrecta)
									{
										d.setValue(CRITICIDAD);
									}
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
			
							// Prioridad is written even when no catalogue entry matched; in that
							// case it becomes the empty string.
							for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Prioridad"))
								{			
									d.setValue(PRIORIDAD);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
			
			
							// Categoría de petición gets the final TIPO: Petición, Petición
							// Interna, or the matched entry's own type.
							for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Categoría de petición"))
								{			
									d.setValue(TIPO);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
			
			
							// Fecha Resolucion and Fecha Resolución Proveedor receive
							// Date.toString() text, not Date objects. The later checks in
							// preTransaction only test them for null.
							for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Fecha Resolucion"))
								{			
			
									d.setValue(TEXTO_FECHA);
			
									d.setDisabled(true);
			
									LISTA_PARAM.add(d);
			
								}			
							
			
							for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Tiempo Respuesta Proveedor (min)"))
								{
									d.setDisabled(true);
									d.setValue(tiempoRespuesta);
									LISTA_PARAM.add(d);
								}
			
							for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Tiempo Resolución Proveedor (horas)"))
								{
									d.setDisabled(true);
									d.setValue(tiempoResolucion);
									LISTA_PARAM.add(d);
								}
							
							for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Fecha Resolución Proveedor"))
								{

									d.setDisabled(true);
									d.setValue(TEXTO_FECHA_RESOLUCION);
									LISTA_PARAM.add(d);
								}	
						}
			
						else
			
						{
			
							// When comprobar failed, the same fields are returned, but Criticidad,
							// Prioridad and Fecha Resolucion are overwritten with the local
							// values, which are still empty. The two time fields get
							// tiempoRespuesta and tiempoResolucion, which are also still empty on
							// this path.
							for(DataTaskField d:this.getIncidentParams())
			
								if(d.getName().equals("Componentes del Servicio")){	
			
									d.setMandatory(true);
			
									LISTA_PARAM.add(d);
			
								}
			

							for(DataTaskField d:this.getIncidentParams())
			
								if(d.getName().equals("Pet. Proyectos TI")){
			
									LISTA_PARAM.add(d);
			
								}
			

							for(DataTaskField d:this.getIncidentParams())
			
								if(d.getName().equals("Pet. Planificación Tecnológica")){
			
									LISTA_PARAM.add(d);
			
								}
			

							for(DataTaskField d:this.getIncidentParams())
			
								if(d.getName().equals("Pet. Mantenimiento de CPD")){
			
									LISTA_PARAM.add(d);
			
								}
			

							for(DataTaskField d:this.getIncidentParams())
			
								if(d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")){
			
									LISTA_PARAM.add(d);
			
								}
			

							for(DataTaskField d:this.getIncidentParams())
			
								if(d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")){
			
									LISTA_PARAM.add(d);
			
								}
			

							for(DataTaskField d:this.getIncidentParams())
			
								if(d.getName().equals("Pet. Gestión de las Bases de Datos")){
			
									LISTA_PARAM.add(d);
			
								}
			

							for(DataTaskField d:this.getIncidentParams())
			
								if(d.getName().equals("Pet. Gestión de las Aplicaciones")){
			
									LISTA_PARAM.add(d);
			
								}
			

							for(DataTaskField d:this.getIncidentParams())
			
								if(d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")){
			
									LISTA_PARAM.add(d);
			
								}
			
			
							for(DataTaskField d:this.getIncidentParams())
			
								if(d.getName().equals("Severidad")){
			
									d.setMandatory(true);
			
									LISTA_PARAM.add(d);
			
								}
			
							for(DataTaskField d:this.getIncidentParams())
			
								if(d.getName().equals("Criticidad"))
								{			
			
									d.setValue(CRITICIDAD);
			
									d.setDisabled(true);
			
									LISTA_PARAM.add(d);
			
								}
			
							for(DataTaskField d:this.getIncidentParams())
			
								if(d.getName().equals("Prioridad"))
								{			
			
									d.setValue(PRIORIDAD);
			
									d.setDisabled(true);
			
									LISTA_PARAM.add(d);
			
								}
			
			
							for(DataTaskField d:this.getIncidentParams())
			
								if(d.getName().equals("Categoría de petición"))
								{			
			
									d.setValue(TIPO);
			
									d.setDisabled(true);
			
									LISTA_PARAM.add(d);
									
								}
			
			
							for(DataTaskField d:this.getIncidentParams())
			
								if(d.getName().equals("Fecha Resolucion"))
								{			
			
									d.setValue(TEXTO_FECHA);
			
									d.setDisabled(true);
			
									LISTA_PARAM.add(d);
			
								}
			
							for(DataTaskField d:this.getIncidentParams())
			
								if(d.getName().equals("Tiempo Respuesta Proveedor (min)"))
								{
			
									d.setDisabled(true);
			
									d.setValue(tiempoRespuesta);
			
									LISTA_PARAM.add(d);
								}
			
							for(DataTaskField d:this.getIncidentParams())
			
								if(d.getName().equals("Tiempo Resolución Proveedor (horas)"))
								{
									d.setDisabled(true);
			
									d.setValue(tiempoResolucion);
			
									LISTA_PARAM.add(d);
								}
			
							for(DataTaskField d:this.getIncidentParams())
			
								if(d.getName().equals("Fecha Resolución Proveedor"))
								{
								}	
			
						}
			
					}
			
			
					// TIPO reaches this block only after the catalogue match set it to Trabajo
					// Programado. The start date, start time and resolution hours are then read
					// from the form.
					Date FECHAINICIO = null;
					String HORAINICIO = "";
					Long TIEMPORESOLUCION = null;
			
					if(TIPO.equalsIgnoreCase("Trabajo Programado"))

					{
			
						for(DataTaskField d:this.getIncidentParams()){
							if(d.getName().equals("Trabajo Programado F. Inicio")){

								if(d.getValue()==null)
								{
									FECHAINICIO = null;
								}
								else
								{

									// The casts assume the start-date field holds a java.util.Date
									// and the resolution field a Long; any other non-null type
									// throws ClassCastException.
									FECHAINICIO = (Date)d.getValue();
			
								}
			
							}
							
						}
			
			
						for(DataTaskField d:this.getIncidentParams()){
							if(d.getName().equals("Trabajo Programado Hora inicio (hh:mm)")){


								if(d.getValue()==null)
								{
									HORAINICIO = null;
								}
								else
								{
			
									HORAINICIO =(String)d.getValue();
								}
							}

						}
			
						for(DataTaskField d:this.getIncidentParams()){
							if(d.getName().equals("Trabajo Programado T. Resolución(horas)")){

								if(d.getValue()==null)
								{

									TIEMPORESOLUCION = null;
								}
								else
								{
			
									TIEMPORESOLUCION =(Long)d.getValue();
								}
			
							}

						}
			
						// Any missing input ends the method here. It returns what the request
						// branch already collected, plus the three scheduled-work fields, so the
						// user can fill them in.
						if(TIEMPORESOLUCION == null || FECHAINICIO == null || HORAINICIO == null)
						{
							return anadirCamposTrabajoProgramado(LISTA_PARAM);
						}

						log.info("NAOSLOG : Tiempo de Resolucion= "+TIEMPORESOLUCION.toString());
			
						// Only the date part is formatted as yyyy-MM-dd. The typed hh:mm is then
						// appended together with :00; for example 09:30 becomes the text of that
						// day followed by 09:30:00, which is parsed back into one Date.
						DateFormat fechaHora = new SimpleDateFormat("yyyy-MM-dd"); 
						
						String convertido = fechaHora.format(FECHAINICIO);
			
						log.info("NAOSLOG : Convertido= "+convertido);
			
						String FECHAFINAL = convertido+" "+HORAINICIO.toString()+":00";
			
						log.info("NAOSLOG : Fecha de Inicio formateada= "+convertido);
			
						log.info("NAOSLOG : Fecha final= "+FECHAFINAL);
			
			
						DateFormat fechaHoraFinal = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss"); 
			
			
						Date fechaFinal = null;
			
						// SimpleDateFormat is lenient by default, so an hour such as 25 rolls into
						// the next day instead of failing. Only text that does not parse at all
						// leaves fechaFinal null.
						try {
			
							fechaFinal = fechaHoraFinal.parse(FECHAFINAL);
			
						} catch (ParseException e) {
			
							e.printStackTrace();
			
						}
			
						log.info("NAOSLOG : Fecha final formateada: "+fechaFinal);

						// fechaFinal is null only after a parse failure. That case returns the
						// same way as missing inputs, with the scheduled-work fields appended.
						if(fechaFinal == null)
						{
							return anadirCamposTrabajoProgramado(LISTA_PARAM);
						}
			
			            
						//GESTIÓN DE CRITICIDAD
			
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
			
						// Scheduled work always gets priority Alta and a 24x7 schedule, whatever
						// the catalogue says. Criticality comes from CalculaPrioridadTicket rather
						// than from the database value used in the request branch.
						PRIORIDAD = "Alta"; 
			
			
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
			
						CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(COMPONENTE,"TIPPEINV0A",SEVERIDAD);
			
						CRITICIDAD = calculop.obtieneCriticidad();
			
						Horario = "24x7";
			
			
						log.info("NAOSLOG : Resultado. Servicio="+COMPONENTE+" ; Version=TIPPEINV0A ; Prioridad="+PRIORIDAD+" ; Criticidad="+CRITICIDAD+" ; Horario="+Horario);
			
			
						//Calculamos las horas de incremento según el servicio, el tipo de prioridad y el tipo de incidende y el tiempo de resolución
			
						log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
			
			
						log.info("NAOSLOG : Tipo de Ticket"+ TIPO);
			
						CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO,PRIORIDAD,Horario);
			
						resultados = calculoi.obtieneIncremento();
			
						INCREMENTO = (resultados.get(0)).intValue();

						TRESPUESTA = (resultados.get(1)).intValue();
			
						TRESOLUCION = (resultados.get(2)).intValue();
						
						tiempoRespuesta = Integer.toString(TRESPUESTA);
						tiempoResolucion = Integer.toString(TRESOLUCION);
			
						log.info("NAOSLOG : Resultado. Incremento="+INCREMENTO+ " horas");				
						
						log.info("NAOSLOG : Resultado. Tiempo de Respuesta="+TRESPUESTA+ " horas");	
						
						log.info("NAOSLOG : Resultado. Tiempo de Resolución="+TRESOLUCION+ " horas");	
			
			
						log.info("NAOSLOG : Llamada a CalculaTipoTicket");
			
						log.info("NAOSLOG : Resultado. Incremento="+INCREMENTO+ " horas");
			
						//RESOL1 parte de la fecha y hora de inicio del trabajo programado
			
						Calendar RESOL1 = Calendar.getInstance();
						
						RESOL1.setTime(fechaFinal);
			
						log.info("NAOSLOG : Fecha a la que sumar las horas="+INCREMENTO+ " horas");
			
						// The deadline counts from the scheduled start, not from ticket creation.
						// Example: start at 09:30 with T. Resolución 4 and INCREMENTO 2 gives
						// horasASumar 6. With 24x7 and Alta, plain hours are added, so Fecha
						// Resolucion is 15:30 that day.
						int horasASumar = TIEMPORESOLUCION.intValue()+INCREMENTO;
			
						log.info("NAOSLOG : Horas a sumar: "+horasASumar);
			
						if(Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta"))
						{
							RESOL1.add(Calendar.HOUR, horasASumar);
							FECHA2= RESOL1.getTime();
							TEXTO_FECHA = FECHA2.toString();
						}
						else if(Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta"))
						{
							FECHA= CalculaIncremento.calculaIncremento(RESOL1.getTime(), horasASumar, "12x5");
							TEXTO_FECHA = FECHA2.toString();
						}
						else
						{
							FECHA2= CalculaIncremento.calculaIncremento(RESOL1.getTime(), horasASumar, Horario);
							TEXTO_FECHA = FECHA2.toString();
						}
			
						log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: "+TEXTO_FECHA);
			
						// These loops write into the same field objects the request branch already
						// filled. The values set here replace the earlier ones, and the fields are
						// appended to LISTA_PARAM again.
						for(DataTaskField d:this.getIncidentParams())
			
							if(d.getName().equals("Componentes del Servicio")){	
			
								d.setMandatory(true);
			
								LISTA_PARAM.add(d);
			
							}
			
						for(DataTaskField d:this.getIncidentParams())
			
							if(d.getName().equals("Severidad")){	
			
								d.setMandatory(true);
			
								LISTA_PARAM.add(d);
			
							}
			
						for(DataTaskField d:this.getIncidentParams())
			
							if(d.getName().equals("Criticidad"))
							{			
			
								d.setValue(CRITICIDAD);
			
								d.setDisabled(true);
			
								LISTA_PARAM.add(d);
			
							}
			
			
						for(DataTaskField d:this.getIncidentParams())
			
							if(d.getName().equals("Prioridad"))
							{			
			
								d.setValue(PRIORIDAD);
			
								d.setDisabled(true);
			
								LISTA_PARAM.add(d);
			
							}
			
			
						for(DataTaskField d:this.getIncidentParams())
			
							if(d.getName().equals("Fecha Resolucion"))
							{			
			
								d.setValue(TEXTO_FECHA);
			
								d.setDisabled(true);
			
								LISTA_PARAM.add(d);
			
							}				
			
			
						for(DataTaskField d:this.getIncidentParams())
			
							if(d.getName().equals("Tiempo Respuesta Proveedor (min)"))
							{
			
								d.setDisabled(true);
			
								d.setValue(tiempoRespuesta);
			
								LISTA_PARAM.add(d);
							}
			
			
						for(DataTaskField d:this.getIncidentParams())
			
							if(d.getName().equals("Tiempo Resolución Proveedor (horas)"))
							{
								d.setDisabled(true);
			
								d.setValue(tiempoResolucion);
			
								LISTA_PARAM.add(d);
							}
			
			
						// The three scheduled-work inputs and the escalation field are returned
						// editable, so the start and duration can still be corrected.
						for(DataTaskField d:this.getIncidentParams())
			
							if(d.getName().equals("Trabajo Programado F. Inicio"))
							{			
			
								LISTA_PARAM.add(d);
			
							}
			
			
						for(DataTaskField d:this.getIncidentParams())
			
							if(d.getName().equals("Trabajo Programado Hora inicio (hh:mm)"))
							{			
			
								LISTA_PARAM.add(d);
			
							}
			
						for(DataTaskField d:this.getIncidentParams())
			
							if(d.getName().equals("Trabajo Programado T. Resolución(horas)"))
							{			
			
								LISTA_PARAM.add(d);
			
							}
			
			
						for(DataTaskField d:this.getIncidentParams())
			
							if(d.getName().equals("Escalado en Sandetel"))
							{			
			
								LISTA_PARAM.add(d);
			
							}
			
	
						for(DataTaskField d:this.getIncidentParams())
			
							if(d.getName().equals("Fecha Resolución Proveedor"))
							{
							}	
					}
			
			
					// Runs when the catalogue type is Consulta: fixed priority Baja, a 12x5
					// schedule, and Fecha Resolucion counted from the ticket creation time.
					if(TIPO.equalsIgnoreCase("Consulta"))

					{
			
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
			
			
						PRIORIDAD = "Baja";
			
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
			
						CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(COMPONENTE,"TIPPEINV0A",SEVERIDAD);
			
						CRITICIDAD = calculop.obtieneCriticidad();
			
						Horario = "12x5";
			
						log.info("NAOSLOG : Resultado. Servicio="+COMPONENTE+" ; Version=TIPPEINV0A ; Prioridad="+PRIORIDAD+" ; Criticidad="+CRITICIDAD+" ; Horario="+Horario);
			
						//Calculamos las horas de incremento según el servicio, el tipo de prioridad y el tipo de incidende y el tiempo de resolución
			
			
						//Obtenemos la fecha de creación del tiquet del Webservice
			
						SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(this.getIncidentId());
			
			
						FECHA = InformacionBD.getFechaCreacion();
			
						HORA = InformacionBD.getHoraCreacion();
			
						log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: "+FECHA);
			
			
						log.info("NAOSLOG : Asociamos hora creacion de la incidencia WS: "+HORA);
			
			
						log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
			
			
						log.info("NAOSLOG : Tipo de Ticket"+ TIPO);
			
						// The hours are recomputed for the new TIPO with priority Baja, replacing
						// the values from the request branch, including both time fields shown
						// below.
						CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO,PRIORIDAD,Horario);
			
						resultados = calculoi.obtieneIncremento();
			
						INCREMENTO = (resultados.get(0)).intValue();
			
						TRESPUESTA = (resultados.get(1)).intValue();
			
						TRESOLUCION = (resultados.get(2)).intValue();
						
						tiempoRespuesta = Integer.toString(TRESPUESTA);
						tiempoResolucion= Integer.toString(TRESOLUCION);
			
						log.info("NAOSLOG : Resultado. Incremento="+INCREMENTO+ " horas");			
						
						log.info("NAOSLOG : Resultado. Tiempo de Respuesta="+TRESPUESTA+ " horas");	
						
						log.info("NAOSLOG : Resultado. Tiempo de Resolución="+TRESOLUCION+ " horas");	
						
			
						log.info("NAOSLOG : Llamada a CalculaTipoTicket");
			
						log.info("NAOSLOG : Resultado. Incremento="+INCREMENTO+ " horas");
			
			
						//Cambiamos de formato la fecha de lo tique para poder asociarla al calculo del nuevo incremento
			
						//RESOL1 llevará además de la fecha la hora de creación del tique
			
						Calendar RESOL1 = Calendar.getInstance();
			
			
						Calendar FECHA1 = Calendar.getInstance();
			
						FECHA1.setTime(FECHA);
			
						Calendar HORA1 = Calendar.getInstance();
			
						HORA1.setTime(HORA);
			
						// Only one deadline is computed here; Fecha Resolución Proveedor is not
						// written in this block and keeps what the request branch set.
						RESOL1.set(FECHA1.get(Calendar.YEAR),FECHA1.get(Calendar.MONTH),FECHA1.get(Calendar.DAY_OF_MONTH),HORA1.get(Calendar.HOUR_OF_DAY),HORA1.get(Calendar.MINUTE),HORA1.get(Calendar.SECOND));
			
			
						if(Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta"))
						{
							RESOL1.add(Calendar.HOUR, INCREMENTO);
							FECHA2= RESOL1.getTime();
							TEXTO_FECHA = FECHA2.toString();
						}
						else if(Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta"))
						{
							FECHA2= CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, "12x5");
							TEXTO_FECHA = FECHA2.toString();
						}
						else
						{
							FECHA2= CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, Horario);							
							TEXTO_FECHA = FECHA2.toString();
						}
			
						log.info("Cambiamos fecha de la incidencia WS a texto: "+TEXTO_FECHA);
			
			
						for(DataTaskField d:this.getIncidentParams())
			
							if(d.getName().equals("Componentes del Servicio")){	
			
								d.setMandatory(true);
			
								LISTA_PARAM.add(d);
			
							}
			
						for(DataTaskField d:this.getIncidentParams())
			
							if(d.getName().equals("Severidad")){	
			
								d.setMandatory(true);
			
								LISTA_PARAM.add(d);
			
							}
			
			
						for(DataTaskField d:this.getIncidentParams())
			
							if(d.getName().equals("Criticidad"))
							{			
			
								d.setValue(CRITICIDAD);
			
								d.setDisabled(true);
			
								LISTA_PARAM.add(d);
			
							}
			
			
						for(DataTaskField d:this.getIncidentParams())
			
							if(d.getName().equals("Prioridad"))
							{			
			
								d.setValue(PRIORIDAD);
			
								d.setDisabled(true);
			
								LISTA_PARAM.add(d);
			
							}
			
			
						for(DataTaskField d:this.getIncidentParams())
			
							if(d.getName().equals("Fecha Resolucion"))
							{			
			
								d.setValue(TEXTO_FECHA);
			
								d.setDisabled(true);
			
								LISTA_PARAM.add(d);
			
							}			
			
			
						for(DataTaskField d:this.getIncidentParams())
			
							if(d.getName().equals("Tiempo Respuesta Proveedor (min)"))
							{
			
								d.setDisabled(true);
			
								d.setValue(tiempoRespuesta);
			
								LISTA_PARAM.add(d);
							}
			
			
						for(DataTaskField d:this.getIncidentParams())
			
							if(d.getName().equals("Tiempo Resolución Proveedor (horas)"))
							{
								d.setDisabled(true);
			
								d.setValue(tiempoResolucion);
			
								LISTA_PARAM.add(d);
							}
			
			
						for(DataTaskField d:this.getIncidentParams())
			
							if(d.getName().equals("Fecha Resolución Proveedor"))
							{
							}	
			
					}
			
					// Runs when the catalogue type is Documentación. Priority is Baja and the
					// response and resolution times are recomputed, but no deadline is derived.
					if(TIPO.equalsIgnoreCase("Documentación"))

					{
			
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
			
						PRIORIDAD = "Baja";
			
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
			
						CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(COMPONENTE,"TIPPEINV0A",SEVERIDAD);
			
						CRITICIDAD = calculop.obtieneCriticidad();
			
						Horario = "12x5";
			
	 
						log.info("NAOSLOG : Resultado. Servicio="+COMPONENTE+" ; Version=TIPPEINV0A ; Prioridad="+PRIORIDAD+" ; Criticidad="+CRITICIDAD+" ; Horario="+Horario);
			
						//Calculamos las horas de incremento según el servicio, el tipo de prioridad y el tipo de incidende y el tiempo de resolución
			
						//Obtenemos la fecha de creación del tiquet del Webservice
			
						SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(this.getIncidentId());
			
			
						FECHA = InformacionBD.getFechaCreacion();
			
						HORA = InformacionBD.getHoraCreacion();
			
						log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: "+FECHA);
			
			
						log.info("NAOSLOG : Asociamos hora creacion de la incidencia WS: "+HORA);
			
			
						log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
			
			
						log.info("NAOSLOG : Tipo de Ticket"+ TIPO);
			
						CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO,PRIORIDAD,Horario);
			
						resultados = calculoi.obtieneIncremento();
			
						INCREMENTO = (resultados.get(0)).intValue();
			
						TRESPUESTA = (resultados.get(1)).intValue();
			
						TRESOLUCION = (resultados.get(2)).intValue();
						
						tiempoRespuesta = Integer.toString(TRESPUESTA);
						tiempoResolucion = Integer.toString(TRESOLUCION);
			
						
						log.info("NAOSLOG : Resultado. Incremento="+INCREMENTO+ " horas");			
						
						log.info("NAOSLOG : Resultado. Tiempo de Respuesta="+TRESPUESTA+ " horas");	
						
						log.info("NAOSLOG : Resultado. Tiempo de Resolución="+TRESOLUCION+ " horas");	
						
			
						log.info("NAOSLOG : Llamada a CalculaTipoTicket");
			
						log.info("NAOSLOG : Resultado. Incremento="+INCREMENTO+ " horas");
			
			
						log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: "+TEXTO_FECHA);
			
			
							for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Componentes del Servicio")){	
			
									d.setMandatory(true);
			
									LISTA_PARAM.add(d);
			
								}
			
							for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Severidad")){	
			
									d.setMandatory(true);
			
									LISTA_PARAM.add(d);
			
								}
			
			
							for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Criticidad"))
								{			
			
									d.setValue(CRITICIDAD);
			
									d.setDisabled(true);
			
									LISTA_PARAM.add(d);
			
								}
			
			for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Prioridad"))
								{			
			
									d.setValue(PRIORIDAD);
			
									d.setDisabled(true);
			
									LISTA_PARAM.add(d);
			
								}
			
								// Documentación clears Fecha Resolucion to null instead of writing
								// a date, while still locking the field.
								for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Fecha Resolucion"))
								{			
			
									d.setValue(null);
			
									d.setDisabled(true);
			
									LISTA_PARAM.add(d);
			
								}	
			
	
								for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Tiempo Respuesta Proveedor (min)"))
								{
			
									d.setDisabled(true);
			
									d.setValue(tiempoRespuesta);
			
									LISTA_PARAM.add(d);
								}
			
			
								for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Tiempo Resolución Proveedor (horas)"))
								{
									d.setDisabled(true);
			
									d.setValue(tiempoResolucion);
			
									LISTA_PARAM.add(d);
								}
			
			
								for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Fecha Resolución Proveedor"))
								{
								}	
			
					}
			
					// Runs when the catalogue type is Reclamación. Priority is left empty and no
					// hours are recomputed, so the two time fields get the response and resolution
					// values computed in the request branch.
					if(TIPO.equalsIgnoreCase("Reclamación"))

					{
			
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
			
						PRIORIDAD = "";
			
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
			
						CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(COMPONENTE,"TIPPEINV0A",SEVERIDAD);
			
						CRITICIDAD = calculop.obtieneCriticidad();
			
						Horario = "12x5";
			
						log.info("NAOSLOG : Resultado. Servicio="+COMPONENTE+" ; Version=TIPPEINV0A ; Prioridad="+PRIORIDAD+" ; Criticidad="+CRITICIDAD+" ; Horario="+Horario);
			
					
						for(DataTaskField d:this.getIncidentParams())
							if(d.getName().equals("Componentes del Servicio")){	
			
								d.setMandatory(true);
			
								LISTA_PARAM.add(d);
			
							}
			
						for(DataTaskField d:this.getIncidentParams())
							if(d.getName().equals("Severidad")){	
			
								d.setMandatory(true);
			
								LISTA_PARAM.add(d);
			
							}
			
			
						for(DataTaskField d:this.getIncidentParams())
							if(d.getName().equals("Criticidad"))
							{			
			
								d.setValue(CRITICIDAD);
			
								d.setDisabled(true);
			
								LISTA_PARAM.add(d);
			
							}
			
						
							for(DataTaskField d:this.getIncidentParams())
							if(d.getName().equals("Prioridad"))
								{			
			
								d.setValue(PRIORIDAD);
			
								d.setDisabled(true);
			
								LISTA_PARAM.add(d);
			
							}
			
							for(DataTaskField d:this.getIncidentParams())
								if(d.getName().equals("Fecha Resolucion"))
								{			
			
									d.setValue(null);
			
									d.setDisabled(true);
			
									LISTA_PARAM.add(d);
			
								}	
			
			
							// tiempoRespuesta here is still the value from the request branch,
							// because this block never reassigns it.
							for(DataTaskField d:this.getIncidentParams())
							if(d.getName().equals("Tiempo Respuesta Proveedor (min)"))
							{
			
								d.setDisabled(true);
			
								d.setValue(tiempoRespuesta);
			
								LISTA_PARAM.add(d);
							}
			
							for(DataTaskField d:this.getIncidentParams())
							if(d.getName().equals("Tiempo Resolución Proveedor (horas)"))
								{
								d.setDisabled(true);
			
								d.setValue(tiempoResolucion);
			
								LISTA_PARAM.add(d);
							}
			
							for(DataTaskField d:this.getIncidentParams())
							if(d.getName().equals("Fecha Resolución Proveedor"))
								{
							}	
			
					}
			
			
				}
			
				else
			
				{
			
					// Which message appears depends on which input is missing. When both are NULO,
					// only the component message is written into Fecha Resolucion.
					if(COMPONENTE.equalsIgnoreCase("NULO"))
					{
						log.info("NAOSLOG : Cargamos los parámetros por defecto");
			

						for(DataTaskField d:this.getIncidentParams())
			
							if(d.getName().equals("Fecha Resolucion")){							
			
								d.setValue("POR FAVOR CLASIFIQUE EL TIQUE E INDIQUE EL COMPONENTE Y ELEMENTO DEL TIQUE PARA PODER CONTINUAR");;
			
								d.setDisabled(true);
			
								LISTA_PARAM.add(d);
			
							}
					}
					else if(SUBCLASIFICACION.equalsIgnoreCase("NULO"))
					{
						log.info("NAOSLOG : Cargamos los parámetros por defecto");
			

						for(DataTaskField d:this.getIncidentParams())
			
							if(d.getName().equals("Fecha Resolucion")){							
			
								d.setValue("POR FAVOR RELLENE LA TAREA DE DATOS ADICIONALES E INDIQUE LA CLASIFICACIÓN DEL TIQUE");;
			
								d.setDisabled(true);
			
								LISTA_PARAM.add(d);
			
							}
					}

			
				}
			
			
			}
		}
		

		
		// Matched with equals, so only this exact task name loads the component list and the fixed
		// set of registration fields.
		if(tarea.equals("SDK_WFGEN_REGISTRO_DATOS"))
		{
			log.info("NAOSLOG : Entramos en la tarea registro de datos");
			DB db = null;
			Connection conexion = null;
			db = new DB();
			List<ItemDataTaskField> listaComponentesAnadidos = new ArrayList<ItemDataTaskField>();
			List<Componente> listaComponentesServicio = new ArrayList<Componente>();
			// errorComponentes starts true and is cleared only after the lookup returns. This lets
			// the empty-list branch tell a failed query apart from a contact user who can see no
			// components.
			boolean errorComponentes = true;
			try {
				// The query is scoped by the incident and the contact user's id, so the list
				// reflects what that user is allowed to see. A null result is handled the same way
				// as an empty list.
				conexion = db.getConnection();
				ConsultasNAOS consultaNAOS = new ConsultasNAOS();
	
				//Buscamos los componentes del servicio visibles para el usuario de contacto
				listaComponentesServicio = consultaNAOS.obtenerComponentesDeServicio(this.getIncidentId(),this.contactUser.getUserId(), conexion);
				errorComponentes = false;
				
			} catch (Exception e) {
				log.error("Error en getParameters", e);
			 }
			finally
			{
				db.freeConnection(conexion);
			}
			
			//Si ha devuelto componente del servicio --> Lo recorremos y creamos un elemento por cada componente
			if(listaComponentesServicio != null && listaComponentesServicio.size()>0)
			{
				for(DataTaskField d:this.getIncidentParams())
				{
					if(d.getName().equals("Componentes del Servicio"))
					{						
						for (Componente c : listaComponentesServicio)
						{
							log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+c.getNombre());
							// Each component becomes an item whose label and value are both its
							// name, and it is pushed into the incident's selectable list. If
							// adding one item fails, the error is logged and the remaining items
							// are still added.
							ItemDataTaskField item = new ItemDataTaskField(c.getNombre(), c.getNombre());
							listaComponentesAnadidos.add(item);
							log.info("Componente a añadir:"+c.getNombre());
							try 
							{
								iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
							} 
							catch (ExternalClassServiceException e) 
							{

								log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:"+e.toString());
								e.printStackTrace();
							}
							
						}
			
						d.setMandatory(true);
			
						LISTA_PARAM.add(d);
					}
	
				}
			}
			else
			{
				// The field stays mandatory. With no visible components it is disabled, so nothing
				// can be picked in the form; after a failed lookup it stays enabled.
				for(DataTaskField d:this.getIncidentParams())
				{
					if(d.getName().equals("Componentes del Servicio"))
					{	
								
						log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: LISTA VACÍA");
				
						d.setMandatory(true);
						d.setDisabled(!errorComponentes);
			
						LISTA_PARAM.add(d);
					}
	
				}
			}
			

			// The remaining fields get fixed flags: Severidad is mandatory, the request-catalogue
			// fields stay editable, and the computed or later-stage fields below are locked.
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Severidad")){																
	
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}
			
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Pet. Proyectos TI")){

					LISTA_PARAM.add(d);

				}

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Pet. Planificación Tecnológica")){

					LISTA_PARAM.add(d);

				}

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Pet. Mantenimiento de CPD")){

					LISTA_PARAM.add(d);

				}

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")){

					LISTA_PARAM.add(d);

				}

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")){

					LISTA_PARAM.add(d);

				}


			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Pet. Gestión de las Bases de Datos")){

					LISTA_PARAM.add(d);

				}


			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Pet. Gestión de las Aplicaciones")){

					LISTA_PARAM.add(d);

				}


			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")){

					LISTA_PARAM.add(d);

				}
			

			// Código Interno, Encomienda, Categoría de petición, Criticidad and Prioridad are
			// shown locked here. Their values are written at the FFT1 step.
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Código Interno Componente de Servicio"))
				{			
				
						d.setDisabled(true);
				
						LISTA_PARAM.add(d);
				
				}


			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Encomienda"))
				{			
				
						d.setDisabled(true);
				
						LISTA_PARAM.add(d);
				
				}
			

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Categoría de petición"))
				{			
				
						d.setDisabled(true);
				
						LISTA_PARAM.add(d);
				
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Criticidad"))
				{			
		
					d.setDisabled(true);
		
					LISTA_PARAM.add(d);						
	
				}

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Prioridad"))
				{			
		
					d.setDisabled(true);
		
					LISTA_PARAM.add(d);						
	
				}
			
			// Entorno is preset to Producción but left editable, so the user can change the
			// environment.
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Entorno")){

					d.setValue("Producción");

					LISTA_PARAM.add(d);

				}


			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Codigo GP")){

					d.setDisabled(true);

					LISTA_PARAM.add(d);

				}

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Genera GP")){

					d.setDisabled(true);

					LISTA_PARAM.add(d);

				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("GP Solucionado")){

					d.setDisabled(true);

					LISTA_PARAM.add(d);

				}

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Codigo RFC")){

					d.setDisabled(true);

					LISTA_PARAM.add(d);

				}

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Genera RFC")){

					d.setDisabled(true);

					LISTA_PARAM.add(d);

				}

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("RFC Implementada")){

					d.setDisabled(true);

					LISTA_PARAM.add(d);

				}

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Masiva")){

					d.setDisabled(true);

					LISTA_PARAM.add(d);

				}
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Incidencia Reiterativa")){

					d.setDisabled(true);

					LISTA_PARAM.add(d);

				}
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Afecta Seguridad")){

					d.setDisabled(true);

					LISTA_PARAM.add(d);

				}
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Categorización Resolucion")){

					d.setDisabled(true);

					LISTA_PARAM.add(d);

				}
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Entorno Tecnológico")){

					d.setDisabled(true);

					LISTA_PARAM.add(d);

				}
			// Clasificación Proveedor is preset to CPD and locked here, while the FFT1 step makes
			// it mandatory and leaves it editable.
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Clasificación Proveedor")){

					d.setValue("CPD");
					d.setDisabled(true);

					LISTA_PARAM.add(d);

				}
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Fecha Resolución Proveedor"))
				{

					d.setDisabled(true);
		
					LISTA_PARAM.add(d);
				}

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Recategorizado")){

					d.setDisabled(true);

					LISTA_PARAM.add(d);

				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Motivo recategorizado")){

					d.setDisabled(true);

					LISTA_PARAM.add(d);

				}

		}

		// Returns the collected fields. A task name matching neither branch gets an empty list;
		// the only early returns are in the scheduled-work block.
		return LISTA_PARAM;

	}

	/**
	 * Runs after a transition. Names starting with IN_BPI_AB_PC, IN_BPI_AB_SS, IN_BPI_AB_DP or
	 * IN_BPI_AB_EC may send an escalation SMS. The six prefixes in the second group send an email
	 * to the ticket creator and the contact. Any other name only writes the log lines.
	 */
	public void postTransaction(String transicion) {

			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTransaction");
		
			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: "+transicion);
		
			String TIPO = "";
			String SEVERIDAD = "";
			String CRITICIDAD = "";
		
		
			//Se recoge de los datos adicionales del tiquet el parámetro SMS Enviado
		
			if(transicion.startsWith("IN_BPI_AB_PC") || transicion.startsWith("IN_BPI_AB_SS") || transicion.startsWith("IN_BPI_AB_DP") || transicion.startsWith("IN_BPI_AB_EC"))
		
			{
				log.info(">>>>>>>>> VERIFICAMOS ENVIO SMS: ");
		
				Boolean ENVIAR = false;
		
				//se recupera el valor de SMS Enviado
		
				String VALOR = "";
				// A null SMS Enviado becomes NULO and parsing is skipped. A missing field leaves
				// VALOR empty; the tokenizer then yields nothing, SMS, CRI and PRI stay empty, and
				// no message is sent.
				for(DataTaskField d:this.getIncidentParams())
		
				{
					if(d.getName().equals("SMS Enviado"))
					{
						if(d.getValue()==null)
						{
							VALOR="NULO";
						}
						else
						{
							VALOR = (String)d.getValue();
						}
					}
		
				}
		
		
				//El campo valor tiene el formato SMS-CRITICIDAD-PRIORIDAD-NUMERO separado por '-'
		
				if(!VALOR.equalsIgnoreCase("NULO"))
				{
					// StringTokenizer treats each '-' as a delimiter and drops empty tokens, so
					// the parts shift when one is blank. For example, NO--Alta-3 gives SMS NO, CRI
					// Alta and PRI 3.
					StringTokenizer st = new StringTokenizer(VALOR,"-");
		
					// numero records which of the four parts the next token fills: 1 the sent
					// flag, 2 criticality, 3 priority, 4 the number.
					int numero=1;
		
					String SMS = "";
					String CRI = "";
					String PRI = "";
					String NUM = "";
		
					while(st.hasMoreTokens())
		
					{
						if(numero==1)
						{
							SMS = st.nextToken();
							log.info(">>>>>>>>"+SMS);
						}
						else if(numero==2)
						{
							CRI = st.nextToken();
							log.info(">>>>>>>>"+CRI);
						}
						else if(numero==3)
						{
							PRI = st.nextToken();
							log.info(">>>>>>>>"+PRI);
						}
						else if(numero==4)
						{
							NUM = st.nextToken();
							log.info(">>>>>>>>"+NUM);
						}
						
						numero++;
		
					}
		
					//Procedemos a ver si hay que enviar un sms
		
					if(!SMS.equalsIgnoreCase("SI"))
		 
					{
						// An SMS is wanted only when the first part is not SI (in any case) and
						// both the second and third parts are Alta. NO-Alta-Alta-2 sets ENVIAR;
						// SI-Alta-Alta-2 and NO-Alta-Media-2 do not.
						if(CRI.equalsIgnoreCase("Alta") && PRI.equalsIgnoreCase("Alta"))
		
						{
		
							ENVIAR = true;
						}
					}
				}
		
			
		
				if(ENVIAR)
		
				{					
					String COMPONENTE ="";
					
					DB db = null;
					Connection conexion = null;
					db = new DB();
					try {
						conexion = db.getConnection();
						ConsultasNAOS consultaNAOS = new ConsultasNAOS();
			
						//Buscamos el código inscrito en el componente del servicio por el usuario de contacto
						COMPONENTE = consultaNAOS.componenteTique(this.getIncidentId(), conexion);
						log.info("Componente del Servicio: "+ COMPONENTE);
						// Here only null becomes NULO. An empty code, or a failed lookup, leaves
						// COMPONENTE empty, and it is passed on to the calculator as it is.
						if(COMPONENTE == null)
						{
							COMPONENTE="NULO";
						}
					} catch (Exception e) {
						log.error("Error en getParameters", e);
					 }
					finally
					{
						db.freeConnection(conexion);
					}
					
					SEVERIDAD="";
					TIPO="";
		
		
					// SEVERIDAD is cast straight from the field and stays null when the field
					// holds no value. TIPO ends up as Petición.
					for(DataTaskField d:this.getIncidentParams())
		
					{
						TIPO = "Petición";
						if(d.getName().equals("Severidad"))
						{
							SEVERIDAD = (String)d.getValue();
						}
					}
		
					//Obtenemos la criticidad para el tiquet
		
					log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
		
					CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(COMPONENTE,"TIPPEINV0A",SEVERIDAD);
		
					CRITICIDAD = calculop.obtieneCriticidad();
		
		
					log.info("NAOSLOG : Resultado. Servicio="+COMPONENTE+" ; Version=TIPPEINV0A ; Criticidad="+CRITICIDAD);
		
		
					//Enviamos el sms
		
					log.info("NAOSLOG : Llamada a CalculaEnvioSMSTicket. Criticidad: "+CRITICIDAD+" ; Severidad: "+SEVERIDAD+" ; Tipo: "+TIPO);
		
					
					// The final decision belongs to CalculaEnvioSMSTicket, based on the freshly
					// computed criticality, the form severity and the fixed type. The SMS Enviado
					// parts only decide whether this check is reached.
					if(CalculaEnvioSMSTicket.calculaEnviarSMS(CRITICIDAD, SEVERIDAD, TIPO))
		
					{
		
						log.info("NAOSLOG : Enviar SMS");
		
						//Abrimos el fichero de configuración de SMS
						Properties smsProp = new Properties();
		
						// If the properties file cannot be loaded, the error is logged. When
						// nothing was loaded, getProperty returns null for both the text key and
						// the number key.
						try {
		
							UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSms2.properties"); 
						} catch (IOException e) {
							log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSms2.properties");
						}
		
		
						// The message contains the incident id and the component, then the
						// configured text is appended. The recipients are the configured number
						// list.
						String texto= "Escalado Informativo, Tipo: Incidencia, Tique: "+this.getIncidentId()+", Prioridad: Alta, Servicio: "+COMPONENTE+". ";
		
						PasarelaSms.enviaNotificacionesSms(texto+smsProp.getProperty("TIPPEINV0A.texto.sms"), smsProp.getProperty("TIPPEINV0A.numeros.moviles"));
					}
					else
					{
		
						log.info("NAOSLOG : NO Enviar SMS");
		
					}
				}
		
			}
		
	
		
		else if(transicion.startsWith("IN_BPI_ABI_5_") || transicion.startsWith("IN_BPI_PV_PI") || transicion.startsWith("IN_BPI_SS_PI") ||  transicion.startsWith("IN_BPI_DP_PI") ||  transicion.startsWith("IN_BPI_R1_PI")  || transicion.startsWith("IN_BPI_R2_PI"))
		
		{
		
			log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO: ");
			
			String tituloCorreo = "Pendiente Informacion";
			
			// Recipients are the creator's mail address followed by the contact email. Both are
			// added as returned, with no test for null or empty.
			List<String> listaDistribucion = new ArrayList<String>();
			
			//Agregamos a la lista de destinatarios al usuario creador del tiquet
			listaDistribucion.add(this.getCreatedUser().getMail());
			
			//Agregamos usuario de contacto
			listaDistribucion.add(this.getContactEmail());	
			
			
			String contenidoCorreo  = "Tiene pendiente el tique NAOS : "+this.getIncidentId()+"\n"+""+"\n"+"\n"+"Pongase en contacto con el servicio de CAU a través del mailto:cau@soporte.example\n"+"\n"+"O a través del teléfono: 555000";
		
			
			log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
		
		    // The title is fixed, and the body includes the incident id; sending goes through the
		    // notification service from the base class.
		    getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
		
			log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
		
		}
		
			
			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> posTransaction FINALIZADO");

	}

	
	/**
	 * Each check below runs on its own and can only clear RESULTADO, so one call can trip several
	 * of them and set several messages. The last block starts only while RESULTADO is still true,
	 * so its database lookup is skipped once an earlier check has failed.
	 */
	public boolean preTransaction(String transicion) {
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO preTransaction");
	
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: "+transicion);
	
	
		Boolean RESULTADO = true;
	
		String TIPO ="";
		
		// For these IN_BPI_AB_ prefixes, exactly one request must be chosen, as checked by
		// comprobar. That call also supplies the message.
		if(transicion.startsWith("IN_BPI_AB_PC") || transicion.startsWith("IN_BPI_AB_SS")|| transicion.startsWith("IN_BPI_AB_CA")|| transicion.startsWith("IN_BPI_AB_DP"))
	
		{		RESULTADO = this.comprobar();
	
		}
		// For the exact names RESOLUCION or TRAMITAR (in any case), a null Motivo recategorizado
		// field blocks the transition.
		if(transicion.equalsIgnoreCase("RESOLUCION") || transicion.equalsIgnoreCase("TRAMITAR"))
		{
			Boolean CIERRE = false;
	
	
			for(DataTaskField d:this.getIncidentParams())
	
				if(d.getName().equals("Motivo recategorizado"))
					if(d.getValue()==null)
					{
						CIERRE = true;
					}
	
			if(CIERRE)
	
			{
	
				this.setOutputText("Debe incluir un dato válido en el campo : 'Categorización Resolucion', para poder realizar esta transición");
	
				RESULTADO = false;
	
			}
		}
	
		// FFFH is matched anywhere in the name here and at the next check, so such a name needs both
		// Clasificación Proveedor and Fecha Resolución Proveedor.
		if(transicion.contains("FFFH") || transicion.contains("FFFI"))
	
		{
			Boolean CIERRE = false;
	
			for(DataTaskField d:this.getIncidentParams())
	
				if(d.getName().equals("Clasificación Proveedor"))
	
					if(d.getValue()==null)
	
					{
	
						CIERRE = true;
	
					}
	
	
			if(CIERRE)
	
			{
	
				this.setOutputText("Debe marcar una opción en el campo : 'Clasificación Proveedor', para poder realizar esta transición");
	
				RESULTADO = false;
	
			}		
	
		}
		
		if (transicion.contains("FFFI") || transicion.contains("FFFH"))
		{
			
			// TIPO is set to Petición just before the inner test, so every FFFI or FFFH name also
			// requires a non-null Fecha Resolución Proveedor.
			TIPO="Petición";
			
			//Solo tiene sentido hacer esta validación si no es tipo reclamación o tipo documentación
			if (!(TIPO.equalsIgnoreCase("Reclamación") || (TIPO.equalsIgnoreCase("Documentación"))))		
			{
	
				Boolean CIERRE = false;
		
		
				for(DataTaskField d:this.getIncidentParams())
		
					if(d.getName().equals("Fecha Resolución Proveedor"))
		
						if(d.getValue()==null)
		
						{
		
							CIERRE = true;
		
						}
		
		
				if(CIERRE)
		
				{
		
					this.setOutputText("El campo "+"'"+"Fecha Resolución Proveedor"+"'"+" no estÃ¡ informado");
		
					RESULTADO = false;
		
				}
			}	
	
		}
	
	
		// These transitions require a non-null Categorización Resolucion. Only null is tested, so
		// an empty string passes.
		if(transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION") || transicion.startsWith("IN_BPI_PV_R2_") || transicion.startsWith("IN_BPI_R1_R2_")|| transicion.startsWith("IN_BPI_SS_R4_") || transicion.startsWith("IN_BPI_R3_R4_")|| transicion.startsWith("IN_BPI_DP_R4_"))
	
		{
	
			Boolean CIERRE = false;
	
			String FINALIZADO="";
	
	
			for(DataTaskField d:this.getIncidentParams())
	
				if(d.getName().equals("Categorización Resolucion"))
	
					if(d.getValue()==null)
	
					{
	
						CIERRE = true;
	
					}
	
			TIPO = "Petición";
	
			// An empty Finalizado OK is treated like null and becomes NULO; otherwise the value is
			// cast to String.
			for(DataTaskField d:this.getIncidentParams())
	
				if(d.getName().equals("Finalizado OK"))
	
					if(d.getValue()==null||d.getValue().equals(""))
					{
	
						FINALIZADO="NULO";
					}
					else
					{
						FINALIZADO=(String)d.getValue();
					}
	
	
			if(TIPO.equalsIgnoreCase("Trabajo Programado") || TIPO.equalsIgnoreCase("Documentación"))
	
			{
	
				for(DataTaskField d:this.getIncidentParams())
	
					if(d.getName().equals("Finalizado OK"))
	
						if(FINALIZADO.equals("NULO"))
	
						{
	
							CIERRE = true;
	
						}
	
			}
	
	
			if(CIERRE)
	
			{
	
				this.setOutputText("Debe incluir un dato vÃ¡lido en el campo : 'Categorización Resolucion' o Finalizado OK en el caso de que sea Trabajo programado o Documentación, para poder realizar esta transición");
	
				RESULTADO = false;
	
			}		
	
		}
	
	
		// SDK_WFGEN_FRESOLUCION is listed on its own because it does not contain SD_ (its D is
		// followed by K). Any name that does contain SD_ also enters.
		if(RESULTADO && (transicion.contains("SD_") ||  transicion.contains("SDK_WFGEN_FRESOLUCION") ))
	
		{
	
			String SEVERIDAD="";
			String PRIORIDADOLD="";
			String CRITICIDADOLD="";
			String FECHARES="";
	
			String COMPONENTE ="";

			DB db = null;
			Connection conexion = null;
			db = new DB();
			try {
				conexion = db.getConnection();
				ConsultasNAOS consultaNAOS = new ConsultasNAOS();
	
				//Buscamos el código inscrito en el componente del servicio por el usuario de contacto
				COMPONENTE = consultaNAOS.componenteTique(this.getIncidentId(), conexion);
				log.info("Componente del Servicio: "+ COMPONENTE);
				// Here an empty or failed component lookup becomes NULO, which fails the
				// transition with the service-and-severity message below.
				if(COMPONENTE == null || COMPONENTE.equals(""))
				{
					COMPONENTE="NULO";
				}
			} catch (Exception e) {
				log.error("Error en getParameters", e);
				COMPONENTE="NULO";
			 }
			finally
			{
				db.freeConnection(conexion);
			}
			
			TIPO = "Petición";
			// A field that does not exist leaves its variable empty rather than NULO, so only a
			// field that exists with a null value trips the checks below.
			for(DataTaskField d:this.getIncidentParams())
	
			{
	
				if(d.getName().equals("Severidad"))
				{
					if(d.getValue()==null)
					{
						SEVERIDAD ="NULO";
					}
					else
					{
						SEVERIDAD = (String)d.getValue();
					}				
				}
	
	
				if(d.getName().equals("Criticidad"))
				{
					if(d.getValue()==null)
					{
						CRITICIDADOLD ="NULO";
					}
					else
					{
						CRITICIDADOLD = (String)d.getValue();
					}				
				}
	
	
				if(d.getName().equals("Prioridad"))
				{
					if(d.getValue()==null)
					{
						PRIORIDADOLD ="NULO";
					}
					else
					{
						PRIORIDADOLD = (String)d.getValue();
					}				
				}
	
	
				if(d.getName().equals("Fecha Resolucion"))
				{
					if(d.getValue()==null)
					{
						FECHARES ="NULO";
					}
					else
					{
						FECHARES = (String)d.getValue();
					}				
				}
			}
	
	
			// The service-and-severity test comes first. Only when both are known are the three
			// computed fields required. For example, a known component and severity with a null
			// Prioridad fails with the Criticidad, Prioridad and Fecha message.
			if(!COMPONENTE.equalsIgnoreCase("NULO")  && !SEVERIDAD.equalsIgnoreCase("NULO"))
	
			{
	
				if((CRITICIDADOLD.equalsIgnoreCase("NULO") || PRIORIDADOLD.equalsIgnoreCase("NULO")  || FECHARES.equalsIgnoreCase("NULO")) && !(TIPO.equalsIgnoreCase("Documentación")))
	
				{
	
					this.setOutputText("Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
	
					log.info(">>>>>>> Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
	
					RESULTADO = false;
	
				}
	
			}
			else
	
			{
	
				this.setOutputText("Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
	
				log.info(">>>>>>> Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
	
				RESULTADO = false;
	
			}
	
		}

		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> preTransaction FINALIZADO");


		return RESULTADO;
	}

	
	/**
	 * Handles a task save according to the task name. FFT1 recomputes priority, criticality,
	 * category and component code from the current form, and refuses the save when they differ
	 * from the stored values. SDK_WFGEN_REGISTRO_DATOS requires a real component and exactly one
	 * chosen request. Names starting with BPI-EN1 to BPI-EN4 send SMS messages and then report
	 * success.
	 */
	public boolean saveTask(String tarea, List<DataTaskField> arg1) {

		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTarea"+tarea);

		Boolean RESULTADO = true;
		Boolean RESULTADO2 = true;

		if(tarea.contains("FFT1"))
	
		{
	
			RESULTADO = true;
	

			String COMPONENTE ="";

			DB db = null;
			Connection conexion = null;
			db = new DB();
			try {
				conexion = db.getConnection();
				ConsultasNAOS consultaNAOS = new ConsultasNAOS();
	
				//Buscamos el código inscrito en el componente del servicio por el usuario de contacto
				COMPONENTE = consultaNAOS.componenteTique(this.getIncidentId(), conexion);
				log.info("Componente del Servicio: "+ COMPONENTE);
				// Only null becomes NULO here. This database value is replaced below by the form's
				// Componentes del Servicio whenever that field exists.
				if(COMPONENTE == null)
				{
					COMPONENTE="NULO";
				}
			} catch (Exception e) {
				log.error("Error en getParameters", e);
			 }
			finally
			{
				db.freeConnection(conexion);
			}
			
	
			if(!RESULTADO)
			{
				return RESULTADO;				
			}
			
	
			String TIPO ="";
			String SEVERIDAD ="";
			String CATEGORIA = "";
			
			String CATEGORIANEW = "";
	

			String PRIORIDADNEW ="";
			String PRIORIDADOLD ="";
			// CRITICIDADNEW starts as NULO and CODIGONEW as empty. A branch that does not set them
			// compares these defaults against the stored values.
			String CRITICIDADNEW ="NULO";
			String CRITICIDADOLD ="";
			String PETICIONINTERNA ="";
			String CODIGOOLD="";
			String CODIGONEW="";

	
			// TIPO is set inside the loop, so it becomes Petición as soon as one field exists, and
			// stays empty when there are no fields.
			for(DataTaskField d:this.getIncidentParams())
	
			{
				TIPO = "Petición";
				if(d.getName().equals("Petición Interna"))
				{
					if(d.getValue()==null)
					{
						PETICIONINTERNA ="NULO";
					}
					else
					{
						PETICIONINTERNA = (String)d.getValue();
					}
				}
				
				if(d.getName().equals("Categoría de petición"))
				{
					if(d.getValue()==null)
					{
						CATEGORIA ="NULO";
					}
					else
					{
						CATEGORIA = (String)d.getValue();
					}
				}
	
	
				if(d.getName().equals("Severidad"))
				{
					if(d.getValue()==null)
					{
						SEVERIDAD ="NULO";
	
					}
					else
					{
						SEVERIDAD = (String)d.getValue();
	
					}				
				}
	
			}
	
	
			for(DataTaskField d:this.getIncidentParams())
	
			{
	
				if(d.getName().equals("Criticidad"))
				{
	
					if(d.getValue()==null)
	
					{
	
						CRITICIDADOLD ="NULO";
	
					}
	
					else
	
					{
	
						CRITICIDADOLD = (String)d.getValue();
	
					}				
	
				}
	
	
				if(d.getName().equals("Prioridad"))
	
				{
	
					if(d.getValue()==null)
	
					{
	
						PRIORIDADOLD ="NULO";
	
					}
	
					else
	
					{
	
						PRIORIDADOLD = (String)d.getValue();
	
					}				
	
				}
	
	
				if(d.getName().equals("Código Interno Componente de Servicio"))
	
				{
					if(d.getValue()==null)
	
					{
	
						CODIGOOLD="NULO";
	
					}
	
					else
	
					{
	
						CODIGOOLD = (String)d.getValue();
	
					}				
	
				}
	
			}
	
	
			if(TIPO.equalsIgnoreCase("Trabajo Programado"))
	
			{
	
				RESULTADO2 = this.comprobarCamposTrabajoProgramado();
	
			}
			
			if(!RESULTADO2)
	
			{
	
				return RESULTADO2;
				
			}
			
	
			//Si el tipo no es petición debemos de poner el campo interna a no
			if(TIPO.equalsIgnoreCase("petición") == false)
	
			{
	
				for(DataTaskField d:this.getIncidentParams())
	
				{
					if(d.getName().equals("Petición Interna"))
					{
						d.setValue("No");
					}
				}
			}
	
			
			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+COMPONENTE+"   "+SEVERIDAD);
	
			
			// The component is read again from the form field, overriding the database value, so
			// the comparison uses what the user just chose. If the field is absent, the database
			// value is kept.
			for(DataTaskField d:this.getIncidentParams())
	
			{
				if(d.getName().equals("Componentes del Servicio"))
				{
					if(d.getValue()==null)
					{
						COMPONENTE ="NULO";
					}
					else
					{
						COMPONENTE = (String)d.getValue();
					}				
				}
	
	
				if(d.getName().equals("Severidad"))
				{
					if(d.getValue()==null)
					{
						SEVERIDAD ="NULO";
	
					}
					else
					{
						SEVERIDAD = (String)d.getValue();
	
					}				
				}
	
			}
	
	
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+COMPONENTE+"   "+SEVERIDAD);
		
	
		// Both component and severity must be present; otherwise the save fails with the SERVICIO
		// and SEVERIDAD message.
		if(!COMPONENTE.equalsIgnoreCase("NULO")  && !SEVERIDAD.equalsIgnoreCase("NULO"))
	
		{
		
			if(TIPO.equalsIgnoreCase("Incidencia"))
	
			{
				
				log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
		
				CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(COMPONENTE,"TIPPEINV0A",SEVERIDAD);
	
				PRIORIDADNEW = calculop.obtienePrioridad();
	
				CRITICIDADNEW = calculop.obtieneCriticidad();
	
				log.info("NAOSLOG : Resultado. Servicio="+COMPONENTE+" ; Version=TIPPEINV0A ; Prioridad="+PRIORIDADNEW+" ; Criticidad="+CRITICIDADNEW);
	
				CATEGORIANEW= "NULO";
	
				CATEGORIA = "NULO";
	
			}
	
	
			else if(TIPO.equalsIgnoreCase("petición")|| TIPO.equalsIgnoreCase("Petición Interna"))
	
			{
	
				// Follows the request branch of getParameters: the chosen catalogue entry gives
				// the new priority and category, and the database gives criticality and the
				// component code.
				String PETICION = "";
	
				String SUBCLASIFICACION ="";
		
	
			for(DataTaskField d:this.getIncidentParams())
	
				{
					if(d.getName().equals("Catálogo de peticiones - Subclasificación"))
					{
						if(d.getValue()==null)
						{
							SUBCLASIFICACION="NULO";
						}
						else
						{
							SUBCLASIFICACION = (String)d.getValue();
							PETICION = SUBCLASIFICACION;
						}
					}
	
				}
	
	
				log.info("NAOSLOG : PETICION: "+PETICION);


				//Leemos todas las peticiones
				ArrayList<Peticion> peticiones = new ArrayList<Peticion>();
				// If the catalogue file is missing, the error is logged and the list stays empty,
				// so PRIORIDADNEW and CATEGORIANEW stay empty and differ from any stored values.
				LeerFichero lee = new LeerFichero();
				try {
					peticiones = lee.devolverTodasPeticiones();
				} catch (FileNotFoundException e) {
					log.error("Error: " + e.toString());
					e.printStackTrace();
				}
				
				//Buscamos la elegida por el usuario
				for (Peticion peticion : peticiones) {
					// As in getParameters, the catalogue name is matched ignoring case. The loop
					// does not stop at a match, so when several entries share the name the last
					// one wins.
					if (peticion.getNombre().equalsIgnoreCase(PETICION)) {
						// Sí (in any case) selects the internal priority and the Petición Interna
						// category; any other value takes the entry's own priority and type.
						if(PETICIONINTERNA.equalsIgnoreCase("Sí"))
						{
							PRIORIDADNEW=peticion.getPrioridadInterna();
							CATEGORIANEW = "Petición Interna";
						}
						else
						{
							PRIORIDADNEW=peticion.getPrioridad();
							CATEGORIANEW = peticion.getTipoPeticion();
						}
						
					}
				}
	
				
				String criticidad = "";
				String codigoComponente ="";
				
				
				// Two lookups each ask db for a connection. A failure is only logged, and any
				// value not yet fetched stays empty.
				db = new DB();
				try {
					conexion = db.getConnection();
					ConsultasNAOS consultaNAOS = new ConsultasNAOS();

					//Buscamos la criticidad insrita en el componente del servicio por el usuario de contacto
					criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);

					//Buscamos el código interno del servicio
					conexion = db.getConnection();
					codigoComponente = consultaNAOS.componentesServicio(this.getIncidentId(), conexion);

						
				} catch (Exception e) {
					log.error("Error en getParameters", e);
				 }
				finally
				{
					db.freeConnection(conexion);
				}
			
				
				// These values feed the comparison below. After a failed lookup they are empty, so
				// they differ from any stored non-empty code or criticality.
				CODIGONEW = codigoComponente;
				CRITICIDADNEW = criticidad;
	
	
				log.info("NAOSLOG : Resultado. Servicio="+COMPONENTE+" ; Version=TIPPEINV0A ; Prioridad="+PRIORIDADNEW+" ; Criticidad="+CRITICIDADNEW+"Categoría Nueva: "+CATEGORIANEW);
	
			}
	
	
			else if(TIPO.equalsIgnoreCase("Trabajo Programado"))
	
			{
	
				PRIORIDADNEW = "Alta";
				
			log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
	
				CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(COMPONENTE,"TIPPEINV0A",SEVERIDAD);
	
				CRITICIDADNEW = calculop.obtieneCriticidad();
	
				CATEGORIANEW = "NULO";
	
				CATEGORIA = "NULO";
	
			}
	
	
			if(TIPO.equalsIgnoreCase("Consulta") || TIPO.equalsIgnoreCase("Documentación"))
	
			{
	
				PRIORIDADNEW = "Baja";
	
				log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
	
				CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(COMPONENTE,"TIPPEINV0A",SEVERIDAD);
	
				CRITICIDADNEW = calculop.obtieneCriticidad();
	
				CATEGORIANEW = "NULO";
	
				CATEGORIA = "NULO";
	
			}
	
	
			if(TIPO.equalsIgnoreCase("Reclamación"))
	
			{
	
				PRIORIDADNEW = "NULO";
	
				log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
	
				CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(COMPONENTE,"TIPPEINV0A",SEVERIDAD);
	
				CRITICIDADNEW = calculop.obtieneCriticidad();
	
				CATEGORIANEW = "NULO";
	
				PRIORIDADOLD ="NULO";
	
				CATEGORIA = "NULO";
	
			}
	
	
			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+CRITICIDADOLD+"   "+PRIORIDADOLD+"   "+CATEGORIA+" "+CODIGOOLD);
	
			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+CRITICIDADNEW+"   "+PRIORIDADNEW+"   "+CATEGORIANEW+" "+CODIGONEW);
	
	
			// Any difference, ignoring case, between stored and recomputed priority, criticality,
			// category or component code blocks the save. Example: a stored Prioridad of Media
			// while the chosen entry now gives Alta fails. A stored NULO against a computed empty
			// string fails as well.
			if(!PRIORIDADNEW.equalsIgnoreCase(PRIORIDADOLD) || !CRITICIDADNEW.equalsIgnoreCase(CRITICIDADOLD) || !CATEGORIANEW.equalsIgnoreCase(CATEGORIA) || !CODIGONEW.equalsIgnoreCase(CODIGOOLD))
	
			{
	
				RESULTADO = false;
	
				this.setOutputText("Su modificación implica cambios en la Prioridad,Criticidad,Componente y/o Categoria. Por favor verifique que los datos son correctos");
	
			}
	
		}
		else
	
		{
	
			// Reached when the form component or severity is NULO. The save is refused before
			// anything is recomputed.
			this.setOutputText("Los campos SERVICIO y SEVERIDAD no pueden estar vacíos. Por favor verifique los datos");
	
			RESULTADO = false;
	
		}

	}
	
	
	// Matched with equals. The registration save is blocked when the chosen component is the Sin
	// Componentes entry.
	if(tarea.equals("SDK_WFGEN_REGISTRO_DATOS"))
	{
		String COMPONENTE = "";
		for(DataTaskField d:this.getIncidentParams())
		{
			if(d.getName().equals("Componentes del Servicio"))
			{
				if(d.getValue()==null)
				{
					COMPONENTE = "NULO";
				}
				else
				{
					COMPONENTE = (String)d.getValue();
				}
			}
		}
		
		// A null component becomes NULO and passes this test, so only comprobar's single-request
		// check applies to it.
		if(COMPONENTE.equalsIgnoreCase("Sin Componentes"))
		{
			RESULTADO = false;
			this.setOutputText("No se puede finalizar el registro del tique: El usuario de contacto no tiene visibilidad sobre ningún componente del servicio");
		}
		
		// comprobar runs only if the component test passed, so at most one of the two messages is
		// set by this step.
		if(RESULTADO)
		{
			RESULTADO = this.comprobar();
		}
		log.info("NAOSLOG : RESULTADO: "+RESULTADO);
	}
	
	// startsWith also matches longer names such as BPI-EN12. The four BPI-EN blocks differ only in
	// which text field they read.
	if(tarea.startsWith("BPI-EN1"))
	{
		
		String TEXTOSMS = "";
		String MOVILES ="";

		log.info("NAOSLOG : Enviar SMS");

		for(DataTaskField d:this.getIncidentParams())
		{
			if(d.getName().equals("Texto Enviar SMS 1 Inicio"))
			{
				if(d.getValue()==null)
				{
					// A null text is replaced by a fixed notice, so a message body is always
					// present for the sends below.
					TEXTOSMS="No hay texto a enviar";
				}
				else
				{
					TEXTOSMS= (String)d.getValue();
				}
			}				
		}
		

		log.info("NAOSLOG : TEXTO SMS");
		
		for(DataTaskField d:this.getIncidentParams())		
		{						
					if(d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')"))
					{
						if(d.getValue()==null)
						{
							MOVILES="NULO";
						}
						else
						{
							MOVILES = (String)d.getValue();
						}
					}				
		}				
		

		log.info("NAOSLOG : TEXTO SMS");
		
		//Abrimos el fichero de configuración de SMS
		Properties smsProp = new Properties();

		try {

			// Loads a different properties file from the one postTransaction uses. If loading
			// fails, getProperty returns null and the default send gets no configured numbers.
			UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties"); 
		} catch (IOException e) {
			log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
		}

		//Enviamos SMS por defecto
		PasarelaSms.enviaNotificacionesSms(TEXTOSMS, smsProp.getProperty("TIPPEINV0A.numeros.moviles"));
		
		//Enviamos SMS a los números que haya introducido el usuario
		if(!MOVILES.equals("NULO"))
		{
		
			log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");
			// The typed numbers are passed on exactly as entered, in the dash-separated form the
			// field label asks for. Only a null value skips this second send.
			PasarelaSms.enviaNotificacionesSms(TEXTOSMS, MOVILES);
		}
		// RESULTADO is set to true whatever happened earlier in this call, so a task that enters
		// this block always reports success.
		RESULTADO = true;
		
	}
	
	// Same flow as the previous block, but the text comes from Texto Enviar SMS 2 Final; it also
	// ends by setting RESULTADO to true.
	if(tarea.startsWith("BPI-EN2"))
	{
		
		String TEXTOSMS = "";
		String MOVILES ="";

		log.info("NAOSLOG : Enviar SMS");

		for(DataTaskField d:this.getIncidentParams())
		{
			if(d.getName().equals("Texto Enviar SMS 2 Final"))
			{
				if(d.getValue()==null)
				{
					TEXTOSMS="No hay texto a enviar";
				}
				else
				{
					TEXTOSMS= (String)d.getValue();
				}
			}				
		}
		

		log.info("NAOSLOG : TEXTO SMS");
		
		for(DataTaskField d:this.getIncidentParams())		
		{						
					if(d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')"))
					{
						if(d.getValue()==null)
						{
							MOVILES="NULO";
						}
						else
						{
							MOVILES = (String)d.getValue();
						}
					}				
		}				
		

		log.info("NAOSLOG : TEXTO SMS");
		
		//Abrimos el fichero de configuración de SMS
		Properties smsProp = new Properties();

		try {

			UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties"); 
		} catch (IOException e) {
			log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
		}

		//Enviamos SMS por defecto
		PasarelaSms.enviaNotificacionesSms(TEXTOSMS, smsProp.getProperty("TIPPEINV0A.numeros.moviles"));
		
		//Enviamos SMS a los números que haya introducido el usuario
		if(!MOVILES.equals("NULO"))
		{
		
			log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");
			PasarelaSms.enviaNotificacionesSms(TEXTOSMS, MOVILES);
		}
		RESULTADO = true;
		
	}
	
	
	// Same flow, with the text taken from Texto Enviar SMS 3 Otros and the same fallback notice
	// when it is null.
	if(tarea.startsWith("BPI-EN3"))
	{
		
		String TEXTOSMS = "";
		String MOVILES ="";

		log.info("NAOSLOG : Enviar SMS");

		for(DataTaskField d:this.getIncidentParams())
		{
			if(d.getName().equals("Texto Enviar SMS 3 Otros"))
			{
				if(d.getValue()==null)
				{
					TEXTOSMS="No hay texto a enviar";
				}
				else
				{
					TEXTOSMS= (String)d.getValue();
				}
			}				
		}
		

		log.info("NAOSLOG : TEXTO SMS");
		
		for(DataTaskField d:this.getIncidentParams())		
		{						
					if(d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')"))
					{
						if(d.getValue()==null)
						{
							MOVILES="NULO";
						}
						else
						{
							MOVILES = (String)d.getValue();
						}
					}				
		}				
		

		log.info("NAOSLOG : TEXTO SMS");
		
		//Abrimos el fichero de configuración de SMS
		Properties smsProp = new Properties();

		try {

			UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties"); 
		} catch (IOException e) {
			log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
		}

		//Enviamos SMS por defecto
		PasarelaSms.enviaNotificacionesSms(TEXTOSMS, smsProp.getProperty("TIPPEINV0A.numeros.moviles"));
		
		//Enviamos SMS a los números que haya introducido el usuario
		if(!MOVILES.equals("NULO"))
		{
		
			log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");
			PasarelaSms.enviaNotificacionesSms(TEXTOSMS, MOVILES);
		}
		RESULTADO = true;
		
	}
	
	
	// Same flow, with the text taken from Texto Enviar SMS 4 Otros; the default numbers come from
	// the same properties file.
	if(tarea.startsWith("BPI-EN4"))
	{
		
		String TEXTOSMS = "";
		String MOVILES ="";

		log.info("NAOSLOG : Enviar SMS");

		for(DataTaskField d:this.getIncidentParams())
		{
			if(d.getName().equals("Texto Enviar SMS 4 Otros"))
			{
				if(d.getValue()==null)
				{
					TEXTOSMS="No hay texto a enviar";
				}
				else
				{
					TEXTOSMS= (String)d.getValue();
				}
			}				
		}
		

		log.info("NAOSLOG : TEXTO SMS");
		
		for(DataTaskField d:this.getIncidentParams())		
		{						
					if(d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')"))
					{
						if(d.getValue()==null)
						{
							MOVILES="NULO";
						}
						else
						{
							MOVILES = (String)d.getValue();
						}
					}				
		}				
		

		log.info("NAOSLOG : TEXTO SMS");
		
		//Abrimos el fichero de configuración de SMS
		Properties smsProp = new Properties();

		try {

			UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties"); 
		} catch (IOException e) {
			log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
		}

		//Enviamos SMS por defecto
		PasarelaSms.enviaNotificacionesSms(TEXTOSMS, smsProp.getProperty("TIPPEINV0A.numeros.moviles"));
		
		//Enviamos SMS a los números que haya introducido el usuario
		if(!MOVILES.equals("NULO"))
		{
		
			log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");
			PasarelaSms.enviaNotificacionesSms(TEXTOSMS, MOVILES);
		}
		RESULTADO = true;
		
	}

		// Returns the combined outcome of the blocks that ran. For FFT1, an earlier return happens
		// only when the scheduled-work field check fails.
		return RESULTADO;
	
	}

}
