/*
 * Supplies the form and transition hooks of a service-desk incident workflow. getParameters builds
 * the list of fields shown for a task, preTransaction validates a transition and may create,
 * reopen or comment on a linked HGP ticket, postTransaction sends SMS or mail once a transition is
 * done, and saveTask checks the saved values. Every field is found by its display name in
 * getIncidentParams(), and the same DataTaskField objects are changed in place and added to the
 * returned list. Criticality, schedule, encomienda, component code and phones come from
 * ConsultasNAOS queries over a DB connection, priority comes from calculaPrioridad, and deadlines
 * come from CalculaHorasIncrementoTicket and CalculaIncremento. The "SMS Enviado" field holds a
 * dash-separated text that getParameters writes and postTransaction reads.
 */
package es.pelvovio.servicedesk.external;

import componente.calculos.ConsultasNAOS;
import componente.dao.Componente;

import es.pelvovio.naos.core.ext.dextplus.util.DB;
import es.pelvovio.servicedesk.external.dto.TechnicalCommentExtDTO;
import es.pelvovio.servicedesk.external.exception.ExternalClassServiceException;
import es.pelvovio.servicedesk.external.type.DataTaskField;
import es.pelvovio.servicedesk.external.type.ItemDataTaskField;
import es.pelvovio.servicedesk.external.util.PropiedadesPortales;

import java.sql.Connection;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import v2.calculos.CalculaEnvioSMSTicket;
import v2.calculos.CalculaHorasIncrementoTicket;
import v2.calculos.CalculaIncremento;

/**
 * Members used here but not declared here, such as getIncidentParams, getIncidentId, contactUser,
 * iClassesExternalService, setOutputText, organization and subject, are inherited from
 * DataTaskExternalPlus. Every public method below scans the incident's fields by exact display
 * name, so renaming a field in the workflow silently drops it from every branch that looks for it.
 */
public class INRPT1_0 extends DataTaskExternalPlus
{

  /**
   * A single static logger that every instance shares.
   */
  private static Log log = LogFactory.getLog(INRPT1_0.class);
  /**
   * getParameters overwrites this on every call and only reads it to log three properties.
   * preTransaction declares its own local props with the same name and does not use this field.
   */
  PropiedadesPortales props = null;

  /**
   * Maps a criticality and a severity, each "Alta", "Media" or "Baja" and compared without case,
   * to a priority. When criticality is Alta or Media the priority equals the severity. When
   * criticality is Baja it is one step lower: Alta becomes Media, and Media or Baja become Baja.
   * For example, ("baja", "ALTA") returns "Media". Any pair outside these nine, including an empty
   * criticality left by a failed query, returns "". getParameters and saveTask both call this, so
   * they always agree on the priority.
   */
  public String calculaPrioridad(String criticidad, String severidad)
  {

    log.info("NAOSLOG : Entramos en el método calculaPrioridad");

    // The result stays empty when no branch below matches. Callers write that empty value into the
    // Prioridad field without checking it.
    String prioridad = "";

    // criticidad is the receiver of equalsIgnoreCase, so a null criticality throws
    // NullPointerException here. A null severity only makes every comparison false, and the method
    // returns "".
    if (criticidad.equalsIgnoreCase("Alta") && severidad.equalsIgnoreCase("Alta"))
    {
      prioridad = "Alta";
    }
    else
    {
      if (criticidad.equalsIgnoreCase("Alta") && severidad.equalsIgnoreCase("Media"))
      {
        prioridad = "Media";
      }
      else
      {
        if (criticidad.equalsIgnoreCase("Alta") && severidad.equalsIgnoreCase("Baja"))
        {
          prioridad = "Baja";
        }
        else
        {
          if (criticidad.equalsIgnoreCase("Media") && severidad.equalsIgnoreCase("Alta"))
          {
            prioridad = "Alta";
          }
          else
          {
            if (criticidad.equalsIgnoreCase("Media") && severidad.equalsIgnoreCase("Media"))
            {
              prioridad = "Media";
            }
            else
            {
              if (criticidad.equalsIgnoreCase("Media") && severidad.equalsIgnoreCase("Baja"))
              {
                prioridad = "Baja";
              }
              else
              {
                // This is the only mapping that differs from "priority equals severity": a
                // low-criticality component lowers an Alta severity to Media.
                if (criticidad.equalsIgnoreCase("Baja") && severidad.equalsIgnoreCase("Alta"))
                {
                  prioridad = "Media";
                }
                else
                {
                  if (criticidad.equalsIgnoreCase("Baja") && severidad.equalsIgnoreCase("Media"))
                  {
                    prioridad = "Baja";
                  }
                  else
                  {
                    if (criticidad.equalsIgnoreCase("Baja") && severidad.equalsIgnoreCase("Baja"))
                    {
                      prioridad = "Baja";
                    }

                  }
                }
              }

            }
          }
        }
      }
    }

    log.info("NAOSLOG : Prioridad del componente: " + prioridad);

    return prioridad;
  }

  /**
   * Returns the fields to show for task tarea. Three independent tests on the name choose the
   * blocks: an exact match on the registration task, a name containing F1T1, and a name containing
   * FFT1 or FGT1. A name that matches none of them gets an empty list. The list order is the order
   * of the loops below, and a field is added once for each loop that matches it.
   */
  public List<DataTaskField> getParameters(String tarea)
  {
    log.info("NAOSLOG : Entramos en PRETAREA: " + tarea);
    // The portal properties are reloaded on every call. In this method they are only logged.
    props = ConfiguracionPortales.getPropiedades();
    log.info("idProyecto:"+props.getProperty("redmine.idProyecto"));
    log.info("Redmine Uri:" + props.getProperty("ruta"));
    log.info("Email:"+props.getProperty("email.listadedistribucion"));
    String tiempoResolucion= "";
    String tiempoRespuesta= "";
    // This list holds the same DataTaskField objects that getIncidentParams() returns. Calls such
    // as setDisabled or setValue on an element therefore also change the incident's own field
    // objects.
    List<DataTaskField> LISTA_PARAM = new ArrayList<DataTaskField>();






    // This is the registration task. It offers the service components the contact user can see,
    // asks for severity and shows the remaining classification fields locked.
    if (tarea.equals("SDK_WFGEN_REGISTRO_DATOS"))
    {

      DB db = null;
      Connection conexion = null;
      db = new DB();
      List<ItemDataTaskField> listaComponentesAnadidos = new ArrayList<ItemDataTaskField>();
      List<Componente> listaComponentesServicio = new ArrayList<Componente>();
      // errorComponentes starts true and becomes false only after the component query returns, so
      // the empty-list branch can tell "query failed" apart from "no components".
      boolean errorComponentes = true;
      try
      {
        conexion = db.getConnection();
        ConsultasNAOS consultaNAOS = new ConsultasNAOS();
        // The components offered depend on both the incident and the contact user. If the query
        // throws, the list stays empty but the field is not disabled.
        listaComponentesServicio = consultaNAOS.obtenerComponentesDeServicio(getIncidentId(), contactUser.getUserId(), conexion);
        errorComponentes = false;

      }
      catch (Exception e)
      {
        log.error("Error en getParameters", e);
      }
      finally
      {
        // The connection is released in finally, so it is freed on both success and failure.
        // conexion is still null if getConnection itself threw.
        db.freeConnection(conexion);
      }
      log.info("Tamaño de la lista: " + listaComponentesServicio.size());
      if (listaComponentesServicio != null && listaComponentesServicio.size() > 0)
      {
        // Each component is added both to the incident's list field, through
        // iClassesExternalService, and to the field that is returned. If adding one item fails,
        // the failure is logged and the loop goes on with the next component.
        for (DataTaskField d : getIncidentParams())
        {
          if (d.getName().equals("Componentes del Servicio"))
          {

            for (Componente c : listaComponentesServicio)
            {
              log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: " + c.getNombre());
              // The component name serves as both the label and the value of the list item. Later
              // code compares the stored field value against these names as plain strings.
              ItemDataTaskField item = new ItemDataTaskField(c.getNombre(), c.getNombre());
              listaComponentesAnadidos.add(item);
              log.info("Componente a añadir:" + c.getNombre());
              try
              {
                iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
              }
              catch (ExternalClassServiceException e)
              {
                log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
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
        // With no components, the field is still mandatory but cannot be edited (unless the query
        // failed).
        for (DataTaskField d : getIncidentParams())
        {
          if (d.getName().equals("Componentes del Servicio"))
          {
            d.setMandatory(true);
            d.setDisabled(!errorComponentes);
            LISTA_PARAM.add(d);
          }
        }
      }


      // From here on every field keeps its stored value. Only Severidad and "Afecta Seguridad"
      // stay editable, and Entorno receives a fixed value.
      log.info("NAOSLOG : Entramos en la tarea registro de datos");

      // Severidad is the one input this task requires. Its value feeds calculaPrioridad in the
      // F1T1 task and in saveTask.
      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Severidad"))
        {
          d.setMandatory(true);
          LISTA_PARAM.add(d);
        }
      }

      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Código Interno Componente de Servicio"))
        {
          d.setDisabled(true);
          LISTA_PARAM.add(d);
        }
      }

      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Encomienda"))
        {
          d.setDisabled(true);
          LISTA_PARAM.add(d);
        }
      }

      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Criticidad"))
        {
          d.setDisabled(true);
          LISTA_PARAM.add(d);
        }
      }

      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Prioridad"))
        {
          d.setDisabled(true);
          LISTA_PARAM.add(d);
        }
      }

      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Entorno"))
        {
          // Entorno is overwritten with "Producción" each time this task's fields are built, so
          // any other value stored earlier is replaced.
          d.setValue("Producción");
          LISTA_PARAM.add(d);
        }

      }

      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("GP Solucionado"))
        {
          d.setDisabled(true);
          LISTA_PARAM.add(d);
        }

      }

      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Codigo RFC"))
        {
          d.setDisabled(true);
          LISTA_PARAM.add(d);
        }

      }

      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Genera RFC"))
        {
          d.setDisabled(true);
          LISTA_PARAM.add(d);
        }

      }

      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("RFC Implementada"))
        {
          d.setDisabled(true);
          LISTA_PARAM.add(d);
        }

      }

      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Masiva"))
        {
          d.setDisabled(true);
          LISTA_PARAM.add(d);
        }

      }

      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Incidencia Reiterativa"))
        {
          d.setDisabled(true);
          LISTA_PARAM.add(d);
        }

      }

      // This field is added unchanged: it is neither locked nor mandatory.
      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Afecta Seguridad"))
        {
          LISTA_PARAM.add(d);
        }

      }

      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Categorización Resolucion"))
        {
          d.setDisabled(true);
          LISTA_PARAM.add(d);
        }

      }

      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Entorno Tecnológico"))
        {
          d.setDisabled(true);
          LISTA_PARAM.add(d);
        }

      }

      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Clasificación Proveedor"))
        {
          d.setDisabled(true);
          LISTA_PARAM.add(d);
        }

      }

      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Fecha Resolución Proveedor"))
        {
          d.setDisabled(true);
          LISTA_PARAM.add(d);
        }

      }

      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Recategorizado"))
        {
          d.setDisabled(true);
          LISTA_PARAM.add(d);
        }

      }

      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Motivo recategorizado"))
        {
          d.setDisabled(true);
          LISTA_PARAM.add(d);
        }

      }


      log.info("NAOSLOG : Llega al final");
    }


    // In the first-line task, once a component has been chosen, the code queries the component's
    // data, derives priority and deadlines and writes them into locked fields. With no component
    // yet, the else branch offers the component list again.
    if ((tarea.contains("F1T1")))
    {



      String SERVICIO = "";
      String SEVERIDAD = "";
      String PRIORIDAD = "";
      String CRITICIDAD = "";
      Date FECHA = null;
      Time HORA = null;
      Date FECHA2 = null;
      String Horario = null;
      String TEXTO_FECHA = "";
      // INCREMENTO, TRESPUESTA and TRESOLUCION receive the first three entries of the list from
      // obtieneIncremento, in that order.
      int INCREMENTO = 0;
      int TRESPUESTA = 0;
      int TRESOLUCION = 0;
      ArrayList<Integer> resultados = new ArrayList<Integer>();






      // "NULO" marks a field with no value. A field whose stored text is literally "NULO" is
      // treated the same as an empty one.
      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Componentes del Servicio"))
        {
          if (d.getValue() == null)
          {
            SERVICIO = "NULO";
          }
          else
          {
            SERVICIO = (String) d.getValue();
          }
        }
        if (d.getName().equals("Severidad"))
        {
          if (d.getValue() == null)
          {
            SEVERIDAD = "NULO";
          }
          else
          {
            SEVERIDAD = (String) d.getValue();
          }
        }

      }

      log.info("SERVICIO: " + SERVICIO);
      log.info("SEVERIDAD: " + SEVERIDAD);


      // The deadline calculation runs only when a component has been chosen. Severidad is not
      // checked, so a missing severity reaches calculaPrioridad as "NULO" and gives an empty
      // priority.
      if (!SERVICIO.equalsIgnoreCase("NULO"))
      {

        String criticidad = "";
        String horario = "";
        String encomienda = "";
        String codigoComponente = "";
        // consultaCorrecta becomes true only when all four queries have returned. It decides
        // whether the queried code, encomienda and criticality are written into their fields;
        // Prioridad and the dates are written either way.
        boolean consultaCorrecta = false;
        DB db = null;
        Connection conexion = null;
        db = new DB();
        try
        {

          conexion = db.getConnection();
          ConsultasNAOS consultaNAOS = new ConsultasNAOS();
          // Each query receives the connection from its own getConnection call. The finally block
          // frees whatever conexion holds at that point.
          criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);

          conexion = db.getConnection();
          horario = consultaNAOS.horarioComponente(getIncidentId(), conexion);

          conexion = db.getConnection();
          encomienda = consultaNAOS.encomiendaServicio(getIncidentId(), conexion);

          conexion = db.getConnection();
          codigoComponente = consultaNAOS.componentesServicio(getIncidentId(), conexion);
          consultaCorrecta = true;

        }
        catch (Exception e)
        {
          log.error("Error en getParameters", e);
        }
        finally
        {
          db.freeConnection(conexion);
        }

        log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
        // If the queries failed, criticidad is still "" here, so calculaPrioridad returns "" and
        // the Prioridad field below is written blank.
        PRIORIDAD = calculaPrioridad(criticidad, SEVERIDAD);
        log.info("NAOSLOG : Prioridad del servicio: " + PRIORIDAD);
        CRITICIDAD = criticidad;
        log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDAD);
        Horario = horario;
        log.info("NAOSLOG : Horario del servicio: " + Horario);

        log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version=INSTI00" + " ; Prioridad=" + PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

        // The creation date and the creation time of the incident come back as separate values and
        // are combined into one Calendar below.
        SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(getIncidentId());
        FECHA = InformacionBD.getFechaCreacion();
        HORA = InformacionBD.getHoraCreacion();

        log.info("Asociamos fecha creacion de la incidencia WS: " + FECHA);
        log.info("Asociamos hora creacion de la incidencia WS: " + HORA);

        log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
        // The lookup is keyed by ticket type, priority and schedule. It returns the base increment
        // and the response and resolution times in hours, which the code reads as entries 0, 1 and
        // 2.
        CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket("Incidencia", PRIORIDAD, Horario);
        resultados = calculoi.obtieneIncremento();
        INCREMENTO = resultados.get(0);
        TRESPUESTA = resultados.get(1);
        TRESOLUCION = resultados.get(2);

        // These texts are what the two provider-time fields receive below. The second entry goes
        // to the "(min)" field and the third entry to the "(horas)" field.
        tiempoRespuesta = Integer.toString(TRESPUESTA);
        tiempoResolucion = Integer.toString(TRESOLUCION);

        log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");
        log.info("NAOSLOG : Resultado. Tiempo de Respuesta=" + TRESPUESTA + " horas");
        log.info("NAOSLOG : Resultado. Tiempo de Resolución=" + TRESOLUCION + " horas");


        log.info("NAOSLOG : Llamada a CalculaTipoTicket");


        log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");

        // Both calendars start at the current instant, and set then replaces everything except the
        // milliseconds. The result is the creation date with the creation time of day, with
        // milliseconds carried over from the current instant.
        Calendar RESOL1 = Calendar.getInstance();
        Calendar RESOL2 = Calendar.getInstance();
        Calendar FECHA1 = Calendar.getInstance();
        FECHA1.setTime(FECHA);

        Calendar HORA1 = Calendar.getInstance();
        HORA1.setTime(HORA);

        // Year, month and day come from FECHA, and hour, minute and second come from HORA. For
        // example, an incident created at 09:30:15 gives 09:30:15 on its creation day.
        RESOL1.set(FECHA1.get(Calendar.YEAR),
                FECHA1.get(Calendar.MONTH),
                FECHA1.get(Calendar.DAY_OF_MONTH),
                HORA1.get(Calendar.HOUR_OF_DAY),
                HORA1.get(Calendar.MINUTE),
                HORA1.get(Calendar.SECOND));

        RESOL2.set(FECHA1.get(Calendar.YEAR),
                FECHA1.get(Calendar.MONTH),
                FECHA1.get(Calendar.DAY_OF_MONTH),
                HORA1.get(Calendar.HOUR_OF_DAY),
                HORA1.get(Calendar.MINUTE),
                HORA1.get(Calendar.SECOND));

        // Only a 24x7 schedule with Alta priority adds the hours on a plain clock. A 24x7 schedule
        // with any other priority is counted on a 12x5 schedule, and every other schedule text is
        // passed unchanged to CalculaIncremento.
        if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta"))
        {
          // Adding hours rolls over into the next days. For example, a creation time of 22:00 plus
          // an increment of 4 gives 02:00 the next day.
          RESOL1.add(Calendar.HOUR, INCREMENTO);
          FECHA2 = RESOL1.getTime();
          // Date.toString gives text like "Mon Jan 05 14:30:00 CET 2015" in the default time zone,
          // with English day and month names. This text is stored as-is in "Fecha Resolucion".
          TEXTO_FECHA = FECHA2.toString();

          RESOL2.add(Calendar.HOUR, TRESOLUCION);
        }
        else
        {
          if (Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta"))
          {
            FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, "12x5");
            TEXTO_FECHA = FECHA2.toString();
          }
          else
          {
            FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, Horario);
            TEXTO_FECHA = FECHA2.toString();
          }
        }

        log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);




        // The fields are added in this fixed order. Each loop scans all incident fields for one
        // name, so the list order does not depend on the order of getIncidentParams().
        for (DataTaskField d : getIncidentParams())
        {
          if (d.getName().equals("Componentes del Servicio"))
          {
            d.setMandatory(true);
            LISTA_PARAM.add(d);
          }
        }

        for (DataTaskField d : getIncidentParams())
        {
          if (d.getName().equals("Código Interno Componente de Servicio"))
          {
            // When the queries failed, the stored code is kept but still locked, so stale data
            // stays visible and cannot be edited.
            if (consultaCorrecta)
            {
              d.setValue(codigoComponente);
            }
            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }

        for (DataTaskField d : getIncidentParams())
        {
          if (d.getName().equals("Encomienda"))
          {
            if (consultaCorrecta)
            {
              d.setValue(encomienda);
            }
            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }


        for (DataTaskField d : getIncidentParams())
        {
          if (d.getName().equals("Severidad"))
          {
            d.setMandatory(true);
            LISTA_PARAM.add(d);
          }
        }


        for (DataTaskField d : getIncidentParams())
        {
          if (d.getName().equals("Criticidad"))
          {
            if (consultaCorrecta)
            {
              d.setValue(CRITICIDAD);
            }
            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }


        for (DataTaskField d : getIncidentParams())
        {
          if (d.getName().equals("Prioridad"))
          {
            // Prioridad is written even when it is empty, which clears any earlier priority if the
            // criticality query failed.
            d.setValue(PRIORIDAD);
            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }


        for (DataTaskField d : getIncidentParams())
        {
          if (d.getName().equals("Fecha Resolucion"))
          {
            // The computed deadline replaces any earlier value each time this task's fields are
            // built, because it is always recomputed from the creation time.
            d.setValue(TEXTO_FECHA);
            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }

        for (DataTaskField d : getIncidentParams())
        {
          if (d.getName().equals("Tiempo Respuesta Proveedor (min)"))
          {
            d.setDisabled(true);
            d.setValue(tiempoRespuesta);
            LISTA_PARAM.add(d);
          }
        }

        for (DataTaskField d : getIncidentParams())
        {
          if (d.getName().equals("Tiempo Resolución Proveedor (horas)"))
          {
            d.setDisabled(true);
            d.setValue(tiempoResolucion);
            LISTA_PARAM.add(d);
          }
        }

        for (DataTaskField d : getIncidentParams())
        {
          if (d.getName().equals("Fecha Resolución Proveedor"))
          {
          }
        }


        // The field holds SMS-CRITICIDAD-PRIORIDAD-NUMERO. NUMERO counts how many times the
        // criticality or priority has changed: it starts at 0, and once it reaches 2 it no longer
        // changes. postTransaction reads the same text to decide whether to send an SMS.
        for (DataTaskField d : getIncidentParams())
        {
          if (d.getName().equals("SMS Enviado"))
          {
            String SMSVALOR = "";

            if (d.getValue() != null)
            {
              SMSVALOR = (String) d.getValue();
            }

            log.info("Valor SMS:" + SMSVALOR);

            // A null value, or one that starts with "NO---", is rewritten from scratch. "NO---" is
            // what the reset branch below produces when criticality and priority were both empty
            // ("NO" + "-" + "" + "-" + "" + "-0"), so a value written after failed queries is
            // rebuilt on the next call.
            if (d.getValue() != null && !SMSVALOR.startsWith("NO---"))
            {
              String VALOR = (String) d.getValue();
              // Formato del valor: SMS-CRITICIDAD-PRIORIDAD-NUMERO
              StringTokenizer st = new StringTokenizer(VALOR, "-");
              int numero = 1;
              String SMS = "";
              String CRI = "";
              String PRI = "";
              String NUM = "";

              while (st.hasMoreTokens())
              {
                if (numero == 1)
                {
                  SMS = st.nextToken();
                  log.info("SMS: " + SMS);
                }
                else if (numero == 2)
                {
                  CRI = st.nextToken();
                  log.info("CRI: " + CRI);
                }
                else if (numero == 3)
                {
                  PRI = st.nextToken();
                  log.info("PRI: " + PRI);
                }
                else if (numero == 4)
                {
                  NUM = st.nextToken();
                  log.info("NUM: " + NUM);
                }
                numero++;
              }

              // Traces: with the stored value "NO-Media-Media-0" and the values now Alta/Alta, the
              // field becomes "NO-Alta-Alta-1". A later change to Media/Baja turns
              // "NO-Alta-Alta-1" into "NO-Alta-Alta-2", which keeps the old pair. Any other NUMERO
              // leaves the text unchanged. The first token is always carried over as it was.
              if (!CRI.equalsIgnoreCase(CRITICIDAD) || !PRI.equalsIgnoreCase(PRIORIDAD))
              {
                if (NUM.equalsIgnoreCase("0"))
                {
                  d.setValue(SMS + "-" + CRITICIDAD + "-" + PRIORIDAD + "-" + "1");
                }
                else
                {
                  if (NUM.equalsIgnoreCase("1"))
                  {
                    d.setValue(SMS + "-" + CRI + "-" + PRI + "-" + "2");
                  }
                }
              }
            }
            else
            {
              // The reset value always starts with "NO" and a count of 0, and it records the
              // criticality and priority just computed.
              d.setValue("NO" + "-" + CRITICIDAD + "-" + PRIORIDAD + "-" + "0");
            }
            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }

      }
      else
      {

        // With no component chosen, the component list is loaded again, as in registration. Unlike
        // registration, an empty list is locked here even when the query itself failed.
        DB db = null;
        Connection conexion = null;
        db = new DB();

        List<ItemDataTaskField> listaComponentesAnadidos = new ArrayList<ItemDataTaskField>();

        List<Componente> listaComponentesServicio = new ArrayList<Componente>();

        try
        {
          conexion = db.getConnection();
          ConsultasNAOS consultaNAOS = new ConsultasNAOS();
          // The components depend on the incident and the contact user. A failed query leaves the
          // list empty, which sends it to the locked branch below.
          listaComponentesServicio = consultaNAOS.obtenerComponentesDeServicio(getIncidentId(), contactUser.getUserId(), conexion);

        }
        catch (Exception e)
        {
          log.error("Error en getParameters", e);
        }
        finally
        {
          db.freeConnection(conexion);
        }

        log.info("Tamaño de la lista: " + listaComponentesServicio.size());

        if (listaComponentesServicio != null && listaComponentesServicio.size() > 0)
        {
          for (DataTaskField d : getIncidentParams())
          {
            if (d.getName().equals("Componentes del Servicio"))
            {
              for (Componente c : listaComponentesServicio)
              {

                log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: " + c.getNombre());
                ItemDataTaskField item = new ItemDataTaskField(c.getNombre(), c.getNombre());
                listaComponentesAnadidos.add(item);
                log.info("Componente a añadir:" + c.getNombre());
                try
                {
                  iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
                }
                catch (ExternalClassServiceException e)
                {
                  log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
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
          // An empty component list leaves the field mandatory and locked, so the task cannot be
          // completed from this form until components become available.
          for (DataTaskField d : getIncidentParams())
          {
            if (d.getName().equals("Componentes del Servicio"))
            {
              log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: LISTA VACÍA");
              d.setMandatory(true);
              d.setDisabled(true);
              LISTA_PARAM.add(d);
            }
          }
        }


        // In this branch nothing is computed: severity stays editable, and every derived field is
        // shown locked with its stored value.
        for (DataTaskField d : getIncidentParams())
        {
          if (d.getName().equals("Severidad"))
          {
            d.setMandatory(true);
            LISTA_PARAM.add(d);
          }
        }


        for (DataTaskField d : getIncidentParams())
        {
          if (d.getName().equals("Criticidad"))
          {
            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }


        for (DataTaskField d : getIncidentParams())
        {
          if (d.getName().equals("Prioridad"))
          {
            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }


        for (DataTaskField d : getIncidentParams())
        {
          if (d.getName().equals("Fecha Resolucion"))
          {
            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }

        for (DataTaskField d : getIncidentParams())
        {
          if (d.getName().equals("Tiempo Respuesta Proveedor (min)"))
          {
            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }

        for (DataTaskField d : getIncidentParams())
        {
          if (d.getName().equals("Tiempo Resolución Proveedor (horas)"))
          {
            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }

        for (DataTaskField d : getIncidentParams())
        {
          if (d.getName().equals("Fecha Resolución Proveedor"))
          {
          }
        }

        for (DataTaskField d : getIncidentParams())
        {
          if (d.getName().equals("SMS Enviado"))
          {
            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }
      }


    }


    // In the supplier tasks, the supplier resolution date is computed once, as the current time
    // plus the provider resolution hours, and then shown locked. The supplier classification is
    // mandatory in both branches.
    if ((tarea.contains("FFT1") || tarea.contains("FGT1")))
    {

      String FechaAux = "";
      String tiempoRespuestaProveedor = "";
      String PRIORIDAD = "";
      String SEVERIDAD = "";
      String SERVICIO = "";
      String FECHARES = "";

      // Each value is read by its own full scan of the fields. Only FECHARES, the provider hours
      // and PRIORIDAD decide the outcome; SEVERIDAD and SERVICIO are only logged.
      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Severidad"))
        {
          if (d.getValue() == null)
          {
            SEVERIDAD = "NULO";
          }
          else
          {
            SEVERIDAD = (String) d.getValue();
          }
        }
      }

      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Fecha Resolución Proveedor"))
        {
          if (d.getValue() == null)
          {
            FECHARES = "NULO";
          }
          else
          {
            FECHARES = (String) d.getValue();
          }
        }
      }

      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Componentes del Servicio"))
        {
          if (d.getValue() == null)
          {
            SERVICIO = "NULO";
          }
          else
          {
            SERVICIO = (String) d.getValue();
          }
        }
      }

      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Prioridad"))
        {
          if (d.getValue() == null)
          {
            PRIORIDAD = "NULO";
          }
          else
          {
            PRIORIDAD = (String) d.getValue();
          }
        }
      }

      // Despite its name, tiempoRespuestaProveedor holds the "Tiempo Resolución Proveedor (horas)"
      // field. The F1T1 task filled that field with the third entry from
      // CalculaHorasIncrementoTicket.
      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Tiempo Resolución Proveedor (horas)"))
        {
          if (d.getValue() == null)
          {
            tiempoRespuestaProveedor = "NULO";
          }
          else
          {
            tiempoRespuestaProveedor = (String) d.getValue();
          }
        }
      }

      log.info("Fecha Res " + FECHARES);

      // A blank value counts as empty, the same as null. Without provider hours the stored date is
      // kept.
      if ((FECHARES.equals("NULO") || FECHARES.equals("")) && !tiempoRespuestaProveedor.equals("NULO") && !tiempoRespuestaProveedor.equals(""))
      {

        // The current time is turned into Date.toString text and then parsed back below. Because
        // the parse pattern and the English locale match Date.toString's layout, fechaFinal ends
        // up as the current time with its milliseconds dropped.
        Date FechaActual = new Date();
        FechaAux = FechaActual.toString();


        String horario = "";
        DB db = null;
        Connection conexion = null;
        db = new DB();
        try
        {

          conexion = db.getConnection();

          ConsultasNAOS consultaNAOS = new ConsultasNAOS();

          // Only the schedule is queried. If the query fails, horario stays "" and the date is
          // computed through the last CalculaIncremento branch with an empty schedule.
          horario = consultaNAOS.horarioComponente(getIncidentId(), conexion);

        }
        catch (Exception e)
        {
          log.error("Error en getParameters", e);
        }
        finally
        {
          db.freeConnection(conexion);
        }

        String Horario = "";
        Horario = horario;
        log.info("Horario del Servicio: " + Horario);

        log.info("Horario: " + Horario + "Servicio: " + SERVICIO + "Prioridad: " + PRIORIDAD + "Severidad: " + SEVERIDAD);
        SimpleDateFormat fechaHoraFinal = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
        Date fechaFinal = null;
        Date FECHA2 = null;
        String TEXTO_FECHA = "";

        log.info("Valor de FECHAAUX" + FechaAux);
        try
        {
          // If parsing fails, the exception is only printed and fechaFinal stays null, so
          // RESOL1.setTime a few lines below throws NullPointerException.
          fechaFinal = fechaHoraFinal.parse(FechaAux);
        }
        catch (ParseException e)
        {
          e.printStackTrace();
        }

        log.info("Fecha final formateada: "+fechaFinal);

        Calendar RESOL1 = Calendar.getInstance();
        RESOL1.setTime(fechaFinal);

        log.info("Fecha a la que sumar las horas=" + tiempoRespuestaProveedor + " horas");


        // The resolution-hours field must hold a plain whole number here (a null or empty field
        // does not reach this point). Any other text makes parseInt throw NumberFormatException,
        // and then no field is added.
        int tiempoaanadir=Integer.parseInt(tiempoRespuestaProveedor);
        log.info("Tiempo a añadir= " + tiempoaanadir);

        // The schedule rule is the same as in the F1T1 task: plain hours only for 24x7 with Alta
        // priority, a 12x5 count for 24x7 with any other priority, and the stored schedule
        // otherwise.
        if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta"))
        {
          RESOL1.add(Calendar.HOUR, tiempoaanadir);
          FECHA2 = RESOL1.getTime();
          TEXTO_FECHA = FECHA2.toString();
        }
        else
        {
          if (Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta"))
          {
            FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), tiempoaanadir, "12x5");
            TEXTO_FECHA = FECHA2.toString();
          }
          else
          {
            FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), tiempoaanadir, Horario);
            TEXTO_FECHA = FECHA2.toString();
          }
        }

        log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);


        // From here on only the supplier classification is required. Every other field is locked,
        // and the supplier date is filled in.
        for (DataTaskField d : getIncidentParams())
        {

          if (d.getName().equals("Clasificación Proveedor"))
          {
            d.setMandatory(true);
            LISTA_PARAM.add(d);
          }
        }


        for (DataTaskField d : getIncidentParams())
        {

          if (d.getName().equals("Componentes del Servicio"))
          {
            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }

        for (DataTaskField d : getIncidentParams())
        {

          if (d.getName().equals("Severidad"))
          {
            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }

        for (DataTaskField d : getIncidentParams())
        {

          if (d.getName().equals("Criticidad"))
          {
            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }

        for (DataTaskField d : getIncidentParams())
        {

          if (d.getName().equals("Prioridad"))
          {

            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }


        for (DataTaskField d : getIncidentParams())
        {

          if (d.getName().equals("Tiempo Respuesta Proveedor (min)"))
          {
            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }

        for (DataTaskField d : getIncidentParams())
        {

          if (d.getName().equals("Tiempo Resolución Proveedor (horas)"))
          {
            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }


        for (DataTaskField d : getIncidentParams())
        {

          if (d.getName().equals("Fecha Resolución Proveedor"))
          {
            d.setDisabled(true);
            // Once this text is stored, FECHARES is no longer empty, so later calls take the else
            // branch and keep this date instead of recomputing it from a newer current time.
            d.setValue(TEXTO_FECHA);
            LISTA_PARAM.add(d);
          }
        }


      }
      else
      {

        // Once the supplier date exists, or without provider hours, nothing is recalculated. The
        // request category fields are also shown, all locked.
        for (DataTaskField d : getIncidentParams())
        {

          if (d.getName().equals("Clasificación Proveedor"))
          {
            d.setMandatory(true);
            LISTA_PARAM.add(d);
          }
        }


        for (DataTaskField d : getIncidentParams())
        {

          if (d.getName().equals("Componentes del Servicio"))
          {
            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }

        for (DataTaskField d : getIncidentParams())
        {

          if (d.getName().equals("Severidad"))
          {
            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }

        for (DataTaskField d : getIncidentParams())
        {

          if (d.getName().equals("Criticidad"))
          {
            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }

        for (DataTaskField d : getIncidentParams())
        {

          if (d.getName().equals("Prioridad"))
          {

            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }


        for (DataTaskField d : getIncidentParams())
        {

          if (d.getName().equals("Tiempo Respuesta Proveedor (min)"))
          {
            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }

        for (DataTaskField d : getIncidentParams())
        {

          if (d.getName().equals("Tiempo Resolución Proveedor (horas)"))
          {
            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }


        // The stored supplier date is kept and shown locked. It is not recomputed, even if the
        // provider hours change.
        for (DataTaskField d : getIncidentParams())
        {

          if (d.getName().equals("Fecha Resolución Proveedor"))
          {
            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }


        for (DataTaskField d : getIncidentParams())
        {

          if (d.getName().equals("Categoría de petición"))
          {

            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }

        for (DataTaskField d : getIncidentParams())
        {

          if (d.getName().equals("Pet. Proyectos TI"))
          {

            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }

        for (DataTaskField d : getIncidentParams())
        {

          if (d.getName().equals("Pet. Planificación Tecnológica"))
          {

            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }

        for (DataTaskField d : getIncidentParams())
        {

          if (d.getName().equals("Pet. Mantenimiento de CPD"))
          {

            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }

        for (DataTaskField d : getIncidentParams())
        {

          if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad"))
          {

            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }

        for (DataTaskField d : getIncidentParams())
        {

          if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos"))
          {

            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }

        for (DataTaskField d : getIncidentParams())
        {

          if (d.getName().equals("Pet. Gestión de las Bases de Datos"))
          {

            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }

        for (DataTaskField d : getIncidentParams())
        {

          if (d.getName().equals("Pet. Gestión de las Aplicaciones"))
          {

            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }

        for (DataTaskField d : getIncidentParams())
        {

          if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)"))
          {

            d.setDisabled(true);
            LISTA_PARAM.add(d);
          }
        }


      }
    }

    return LISTA_PARAM;
  }

  /**
   * Runs after a transition. One group of transition codes may send an SMS for high-criticality,
   * high-priority incidents. A second group mails the incident's creator and contact that
   * information is pending. Every other transition only logs.
   */
  public void postTransaction(String transicion)
  {
    log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTransaction");
    log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: " + transicion);

    String SERVICIO = "";
    String SEVERIDAD = "";
    String CRITICIDAD = "";

    // Like the other checks in this method, contains lets a transition name match any code
    // embedded in it. Only the resolution transition is matched exactly.
    if (transicion.contains("F1F6") || transicion.contains("F1F9") || transicion.contains("F1FC") ||
            transicion.contains("F1FG") || transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION"))
    {
      log.info(">>>>>>>>> VERIFICAMOS ENVIO SMS: ");

      // SMS decision: on the listed transitions, an SMS is sent when the first token is not "SI"
      // and both CRI and PRI are "Alta". On SDK_WFGEN_FRESOLUCION only Alta/Alta is needed. For
      // example, "NO-Alta-Alta-1" sends on F1F6, while "SI-Alta-Alta-1" sends only on the
      // resolution transition.
      Boolean ENVIAR = false;

      String VALOR = "";
      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("SMS Enviado"))
        {
          if (d.getValue() == null)
          {
            VALOR = "NULO";
          }
          else
          {
            VALOR = (String) d.getValue();
          }
        }
      }

      // Only a null field is skipped here. An empty string is tokenized to nothing, leaves CRI and
      // PRI empty, and so never sends.
      if (!VALOR.equalsIgnoreCase("NULO"))
      {

        StringTokenizer st = new StringTokenizer(VALOR, "-");
        int numero = 1;
        String SMS = "";
        String CRI = "";
        String PRI = "";
        String NUM = "";

        while (st.hasMoreTokens())
        {
          if (numero == 1)
          {
            SMS = st.nextToken();
            log.info(">>>>>>>>" + SMS);
          }
          else if (numero == 2)
          {
            CRI = st.nextToken();
            log.info(">>>>>>>>" + CRI);
          }
          else if (numero == 3)
          {
            PRI = st.nextToken();
            log.info(">>>>>>>>" + PRI);
          }
          else if (numero == 4)
          {
            NUM = st.nextToken();
            log.info(">>>>>>>>" + NUM);
          }
          numero++;
        }

        if (!SMS.equalsIgnoreCase("SI") && CRI.equalsIgnoreCase("Alta")
                && PRI.equalsIgnoreCase("Alta") && !transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION"))
        {
          ENVIAR = true;
        }
        else
        {
          if (CRI.equalsIgnoreCase("Alta") && PRI.equalsIgnoreCase("Alta")
                  && transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION"))
          {
            ENVIAR = true;
          }
        }
      }

      if (ENVIAR)
      {

        SERVICIO = "";
        SEVERIDAD = "";
        String TELEFONOS = "";


        // These values are read without a null check. A null component ends up as the text "null"
        // in the message.
        for (DataTaskField d : getIncidentParams())
        {
          if (d.getName().equals("Componentes del Servicio"))
          {
            SERVICIO = (String) d.getValue();
          }
        }

        for (DataTaskField d : getIncidentParams())
        {
          if (d.getName().equals("Severidad"))
          {
            SEVERIDAD = (String) d.getValue();
          }
        }

        String criticidad = "";
        String telefonos = "";
        DB db = null;
        Connection conexion = null;
        db = new DB();
        try
        {

          conexion = db.getConnection();
          ConsultasNAOS consultaNAOS = new ConsultasNAOS();
          // Criticality is queried again rather than taken from the field. CalculaEnvioSMSTicket
          // then makes the final decision from that criticality, the field's severity and the type
          // "Incidencia".
          criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);

          conexion = db.getConnection();
          // The phone list is passed unchanged to the SMS gateway. It stays "" if either query
          // threw.
          telefonos = consultaNAOS.telefonoComponente(getIncidentId(), conexion);

        }
        catch (Exception e)
        {
          log.error("Error en getParameters", e);
        }
        finally
        {
          db.freeConnection(conexion);
        }


        CRITICIDAD = criticidad;
        TELEFONOS = telefonos;


        log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDAD);

        log.info("NAOSLOG : Llamada a CalculaEnvioSMSTicket. Criticidad: " + CRITICIDAD + " ; Severidad: " + SEVERIDAD + " ; Tipo: ");
        if (CalculaEnvioSMSTicket.calculaEnviarSMS(CRITICIDAD, SEVERIDAD, "Incidencia"))
        {
          log.info("NAOSLOG : Enviar SMS");

          // The message always says Prioridad Alta, because only a stored PRI of Alta leads here.
          String texto = "Escalado Informativo, Tipo: Incidencia, Tique: " + this.getIncidentId() + ", Prioridad: Alta, Servicio: " + SERVICIO + ". ";

          PasarelaSms.enviaNotificacionesSms(texto + "Mas información en el tique.", TELEFONOS);
        }
        else
        {
          log.info("NAOSLOG : NO Enviar SMS");
        }
      }
    }
    else if (transicion.contains("F1F2") || transicion.contains("F6F8") || transicion.contains("F9FB") || transicion.contains("FCFE") || transicion.contains("FHFS") || transicion.contains("FIFS") || transicion.contains("FJFL") || transicion.contains("FKFL"))
    {

      log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO: ");

      String tituloCorreo = "Pendiente Informacion";

      // The creator's mail and the contact email are both added as given, so the same address
      // appears twice when they are equal.
      List<String> listaDistribucion = new ArrayList<String>();
      listaDistribucion.add(this.getCreatedUser().getMail());
      listaDistribucion.add(this.getContactEmail());

      String contenidoCorreo = "Tiene pendiente el tique NAOS : " + this.getIncidentId() + "\n\n\n" + "Pongase en contacto con el servicio de CAU a través del mailto:soporte@helpdesk.example" + "\n\n" + "O a través del teléfono: 555100";

      log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
      this.getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
      log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");

    }






    log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> posTransaction FINALIZADO");

  }

  /**
   * Runs before a transition and returns whether it may proceed. Each check that fails sets an
   * output text and makes RESULTADO false, but later checks still run and may call setOutputText
   * again. The HGP ticket step and the final completeness check are skipped once RESULTADO is
   * false.
   */
  public boolean preTransaction(String transicion)
  {
    log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO preTransaction");
    log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: " + transicion);
    Boolean RESULTADO = true;

    String ENCOMIENDA = "";


    // For RESOLUCION and TRAMITAR, the transition is blocked while "Motivo recategorizado" has no
    // value. Only null is tested, so an empty string passes.
    if (transicion.equalsIgnoreCase("RESOLUCION") || transicion.equalsIgnoreCase("TRAMITAR"))
    {
      Boolean CIERRE = false;


      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Motivo recategorizado"))
        {
          if (d.getValue() == null)
          {
            CIERRE = true;
          }
        }
      }

      if (CIERRE)
      {
        setOutputText("Debe incluir un dato válido en el campo : 'Categorización Resolucion', para poder realizar esta transición");
        RESULTADO = false;
      }

    }


    // Encomienda is read for every transition, but only the HGP branch below uses it. A missing
    // value skips all linked-ticket handling.
    for (DataTaskField d : getIncidentParams())
    {
      if (d.getName().equals("Encomienda"))
      {
        if (d.getValue() == null)
        {
          ENCOMIENDA = "NULO";
        }
        else
        {
          ENCOMIENDA = (String) d.getValue();
        }
      }
    }
    SDBDCargaIncidencia tique = new SDBDCargaIncidencia(getIncidentId());


    // On these transitions, with an encomienda present, the incident is tied to an HGP ticket. An
    // existing id leads to the ticket's status being fetched. A final or cancelled ticket is
    // replaced by a new one, an executed ticket is moved back to in progress, and any other status
    // only gets a comment. With no id, a ticket is created. Any failure makes RESULTADO false,
    // which blocks the transition.
    if (transicion.contains("F1FU") || transicion.contains("FVFU"))
    {
      // All tracker settings, such as URI, key, project, tracker, status ids and author, are read
      // from the portal properties. A missing or non-numeric id makes Integer.valueOf throw inside
      // the try blocks below.
      PropiedadesPortales props = null;
      props = ConfiguracionPortales.getPropiedades();
      log.info("Redmine Uri:" + props.getProperty("redmine.uri"));
      if (!ENCOMIENDA.equalsIgnoreCase("NULO"))
      {
        Long idHGP = 0l;
        Date fechaActual = new Date();
        // Today's date in yyyy-MM-dd form is sent as the date field when a ticket is created or
        // updated.
        SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd", new Locale("es_ES"));
        String fecha = formateador.format(fechaActual);
        String beneficiario = organization.getName();
        log.info("Beneficiario:" + beneficiario);
        String descripcion = tique.getDescription();
        String descripcionSinTags = "";
        HGP hgpUtil = new HGPImpl();
        // The incident description is sent to the tracker with its tags removed by the HGP helper.
        descripcionSinTags = hgpUtil.eliminarTags(descripcion);
        log.info("Descripción sin tags:" + descripcionSinTags);
        // The beneficiary sent to the tracker is derived from the organization name: two names are
        // rewritten to a different spelling, a fixed list is sent unchanged, and any other
        // organization sends an empty beneficiary.
        if (beneficiario.equalsIgnoreCase("CPREL"))
        {
          beneficiario = "CPREAL";
        }
        else
        {
          if (beneficiario.equalsIgnoreCase("SANDETEL"))
          {
            beneficiario = "Sandetel";
          }
          else
          {
            if (beneficiario.equalsIgnoreCase("CEC") || beneficiario.equalsIgnoreCase("CHAP") ||
                    beneficiario.equalsIgnoreCase("CEP") || beneficiario.equalsIgnoreCase("CSALUD") ||
                    beneficiario.equalsIgnoreCase("CIPS") || beneficiario.equalsIgnoreCase("CEEC") ||
                    beneficiario.equalsIgnoreCase("CFV") || beneficiario.equalsIgnoreCase("CTD") ||
                    beneficiario.equalsIgnoreCase("CCUL") || beneficiario.equalsIgnoreCase("CJI") ||
                    beneficiario.equalsIgnoreCase("CAPDER") || beneficiario.equalsIgnoreCase("CMAOT") || beneficiario.equalsIgnoreCase("SAE"))
            {
            }
            else
            {
              beneficiario = "";
            }
          }
        }
        String estadoActual = "";
        Integer idHGPEntero = 0;

        ConsultaTiqueHGP hgp = new ConsultaTiqueHGP();
        try
        {
          // A lookup that throws, or that returns null so that intValue fails, makes RESULTADO
          // false. idHGPEntero then stays 0, so no ticket is created below. The long id is
          // narrowed to int for the tracker calls.
          idHGP = hgp.ExisteTiqueHGP(this.getIncidentId());
          log.info("Id de HGP:" + idHGP);
          idHGPEntero = idHGP.intValue();
        }
        catch (Exception e)
        {
          RESULTADO = false;
          log.error("Error al consultar el tique HGP:" + e.toString());
        }
        // If the HGP lookup threw, RESULTADO is already false and the create branch below is
        // skipped.
        if (idHGPEntero > 0)
        {

          StringBuilder xmlRespuesta = new StringBuilder();
          try
          {
            xmlRespuesta = hgpUtil.obtenerInfoTique(props.getProperty("redmine.uri"), props.getProperty("redmine.apiAccessKey"),
                    idHGPEntero);
          }
          catch (Exception e1)
          {
            RESULTADO = false;
            log.error(e1.toString());
          }
          try
          {
            estadoActual = hgpUtil.ObtenerValorXml(xmlRespuesta, "status", "id");
            log.info("Estado del tique en HGP:" + estadoActual);
          }
          catch (Exception e1)
          {
            RESULTADO = false;
            log.error(e1.toString());
          }

          StringBuilder resultado = new StringBuilder();

          // Status ids from the tracker are compared as text with the configured final and
          // cancelled ids. When they match, a new ticket is created instead of reusing the closed
          // one.
          if (estadoActual.equalsIgnoreCase(props.getProperty("redmine.idStatusFinal")) ||
                  estadoActual.equalsIgnoreCase(props.getProperty("redmine.idStatusCancelado")))
          {
            try
            {
              log.info("Autor tique:" +props.getProperty("redmine.idAutor"));
              resultado = hgpUtil.crearTique(props.getProperty("redmine.uri"), props.getProperty("redmine.apiAccessKey"),
                      Integer.valueOf(props.getProperty("redmine.idProyecto")),
                      Integer.valueOf(props.getProperty("redmine.idTracker")),
                      Integer.valueOf(props.getProperty("redmine.idStatus")),
                      Integer.valueOf(props.getProperty("redmine.idPrioridad")),
                      Integer.valueOf(props.getProperty("redmine.idAutor")),
                      Integer.valueOf(props.getProperty("redmine.idAssigned")),
                      this.subject,
                      descripcionSinTags, fecha, Integer.valueOf(props.getProperty("redmine.idFacturacion")), props.getProperty("redmine.Facturacion"), Integer.valueOf(props.getProperty("redmine.idNAOS")), this.getIncidentId().intValue(),
                      Integer.valueOf(props.getProperty("redmine.idBeneficiario")), beneficiario);
              // The new ticket's id is read from the "id" element of the response and stored
              // against the incident id, so the next lookup finds the new ticket instead of the
              // closed one.
              String salida = hgpUtil.ObtenerValorXml(resultado, "id", null);
              log.info("Tique creado en HGP" + salida);
              String insercion = hgp.insertarIdHGP(Long.toString(this.getIncidentId()), salida);
              log.info(insercion);
              // RESULTADO may already be false because fetching the old ticket's status failed. In
              // that case the ticket is created but no comment is added to the incident.
              if (RESULTADO)
              {
                log.info("Añadir relación con el padre");
                TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(this.getIncidentId(), "Se ha creado el tique en HGP: " + salida);
                try
                {
                  iClassesExternalService.anadirComentario(comentario);
                }
                catch (Exception e)
                {
                  RESULTADO = false;
                  log.error("Error crear tique" + e.toString());
                }
              }

            }
            catch (Exception e)
            {
              RESULTADO = false;
              log.error(e.toString());
            }
          }
          else
          {


            // An executed ticket is reopened by updating it to the configured in-progress status,
            // with the configured state-change message.
            if (estadoActual.equalsIgnoreCase(props.getProperty("redmine.idStatusEjecutado")))
            {
              log.info("Id de HGP a actualizar:" + idHGPEntero);

              try
              {
                resultado = hgpUtil.actualizarTique(props.getProperty("redmine.uri"),
                        props.getProperty("redmine.apiAccessKey"),
                        Integer.valueOf(props.getProperty("redmine.idProyecto")),
                        idHGPEntero,
                        Integer.valueOf(props.getProperty("redmine.idTracker")),
                        Integer.valueOf(props.getProperty("redmine.idStatusEnCurso")),
                        Integer.valueOf(props.getProperty("redmine.idPrioridad")),
                        Integer.valueOf(props.getProperty("redmine.idAutor")),
                        Integer.valueOf(props.getProperty("redmine.idAssigned")),
                        fecha,  Integer.valueOf(props.getProperty("redmine.idFacturacion")), props.getProperty("redmine.Facturacion"),
                        props.getProperty("redmine.mensajeCambioEstado"),
                        Integer.valueOf(props.getProperty("redmine.idNAOS")),
                        this.getIncidentId().intValue(),
                        Integer.valueOf(props.getProperty("redmine.idBeneficiario")), beneficiario);
                log.info("Tique actualizado en HGP" + idHGPEntero);
              }
              catch (NumberFormatException e)
              {
                RESULTADO = false;
                log.error(e.toString());
              }
              catch (Exception e)
              {
                RESULTADO = false;
                log.error(e.toString());
              }

              // This comment is added only when no step above has failed.
              TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(this.getIncidentId(), "Se ha reabierto el tique en HGP: " + idHGPEntero);
              if (RESULTADO)
              {
              try
              {
                iClassesExternalService.anadirComentario(comentario);
              }
              catch (ExternalClassServiceException e)
              {
                RESULTADO = false;
                log.error("Error al añadir comentario" + e.toString());
              }
              }
            }
            else
            {
              // A ticket in any other status gets a comment saying work continues. This comment is
              // added even when an earlier step has already failed, because RESULTADO is not
              // checked here.
              TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(this.getIncidentId(), "El tique sigue abierto en HGP, se sigue trabajando sobre el mismo: " + idHGPEntero);
              try
              {
                iClassesExternalService.anadirComentario(comentario);
              }
              catch (ExternalClassServiceException e)
              {
                RESULTADO = false;
                log.error("Error crear tique" + e.toString());
              }
            }
          }
        }
        else if (RESULTADO)
        {
          log.info("Se va a crear nuevo tique en HGP");
          String salida = "";
          StringBuilder resultado = new StringBuilder();
          try
          {
            resultado = hgpUtil.crearTique(props.getProperty("redmine.uri"),
                    props.getProperty("redmine.apiAccessKey"),
                    Integer.valueOf(props.getProperty("redmine.idProyecto")),
                    Integer.valueOf(props.getProperty("redmine.idTracker")),
                    Integer.valueOf(props.getProperty("redmine.idStatus")),
                    Integer.valueOf(props.getProperty("redmine.idPrioridad")),
                    Integer.valueOf(props.getProperty("redmine.idAutor")),
                    Integer.valueOf(props.getProperty("redmine.idAssigned")),
                    this.subject,
                    descripcionSinTags, fecha, Integer.valueOf(props.getProperty("redmine.idFacturacion")), props.getProperty("redmine.Facturacion"), Integer.valueOf(props.getProperty("redmine.idNAOS")), this.getIncidentId().intValue(),
                    Integer.valueOf(props.getProperty("redmine.idBeneficiario")), beneficiario);
            salida = hgpUtil.ObtenerValorXml(resultado, "id", null);
            log.info("Tique creado en HGP" + salida);
            // Storing the new id makes the next transition on this incident find the ticket and go
            // through the status checks above instead of creating a duplicate.
            String insercionNAOS = hgp.insertarIdHGP(String.valueOf(this.getIncidentId()), salida);
            log.info(insercionNAOS);
          }
          catch (Exception e)
          {
            RESULTADO = false;
            log.error("Error crear tique" + e.toString());
          }

          if (RESULTADO)
          {
            TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(this.getIncidentId(), "Se ha creado el tique en HGP: " + salida);
            try
            {
              iClassesExternalService.anadirComentario(comentario);
            }
            catch (Exception e)
            {
              RESULTADO = false;
              log.error("Error crear tique" + e.toString());
            }

          }
        }
      }
    }



    // These supplier transitions require a supplier classification. Only a null value blocks them.
    if (transicion.contains("FFFH") || transicion.contains("FFFI") || transicion.contains("FGFK") || transicion.contains("FGFJ"))
    {

      Boolean CIERRE = false;


      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Clasificación Proveedor"))
        {
          if (d.getValue() == null)
          {
            CIERRE = true;
          }
        }
      }

      if (CIERRE)
      {
        setOutputText("Debe marcar una opción en el campo : 'Clasificación Proveedor', para poder realizar esta transición");
        RESULTADO = false;
      }

    }



    // Closing transitions require "Categorización Resolucion". The resolution transition is
    // matched exactly, and the others are matched as substrings.
    if (transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION") || transicion.contains("FHFM") || transicion.contains("F6FM") || transicion.contains("FIFM") || transicion.contains("FKFN") || transicion.contains("FJFN") || transicion.contains("FCFN") || transicion.contains("F9FN"))
    {

      Boolean CIERRE = false;


      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Categorización Resolucion"))
        {
          if (d.getValue() == null)
          {
            CIERRE = true;
          }
        }
      }

      if (CIERRE)
      {
        setOutputText("Debe incluir un dato válido en el campo : 'Categorización Resolucion' para poder realizar esta transición");
        RESULTADO = false;
      }

    }





    // The resolution transition name is tested separately because "SDK_WFGEN_FRESOLUCION" does not
    // contain "SD_". This last check runs only if every earlier check passed.
    if (RESULTADO && (transicion.contains("SD_") || transicion.contains("SDK_WFGEN_FRESOLUCION")))
    {
      String SERVICIO = "";
      String SEVERIDAD = "";
      String PRIORIDADOLD = "";
      String CRITICIDADOLD = "";
      String FECHARES = "";

      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Componentes del Servicio"))
        {
          if (d.getValue() == null)
          {
            SERVICIO = "NULO";
          }
          else
          {
            SERVICIO = (String) d.getValue();
          }
        }
        if (d.getName().equals("Severidad"))
        {
          if (d.getValue() == null)
          {
            SEVERIDAD = "NULO";
          }
          else
          {
            SEVERIDAD = (String) d.getValue();
          }
        }
        if (d.getName().equals("Criticidad"))
        {
          if (d.getValue() == null)
          {
            CRITICIDADOLD = "NULO";
          }
          else
          {
            CRITICIDADOLD = (String) d.getValue();
          }
        }
        if (d.getName().equals("Prioridad"))
        {
          if (d.getValue() == null)
          {
            PRIORIDADOLD = "NULO";
          }
          else
          {
            PRIORIDADOLD = (String) d.getValue();
          }
        }
        if (d.getName().equals("Fecha Resolucion"))
        {
          if (d.getValue() == null)
          {
            FECHARES = "NULO";
          }
          else
          {
            FECHARES = (String) d.getValue();
          }
        }
      }




      // Service and severity are checked first, and their message wins. Criticality, priority and
      // resolution date are checked only when both are present. Only null values count as empty.
      if (SERVICIO.equalsIgnoreCase("NULO") || SEVERIDAD.equalsIgnoreCase("NULO"))
      {
        setOutputText("Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
        log.info(">>>>>>> Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
        RESULTADO = false;
      }
      else
      {

        if (CRITICIDADOLD.equalsIgnoreCase("NULO") || PRIORIDADOLD.equalsIgnoreCase("NULO") || FECHARES.equalsIgnoreCase("NULO"))
        {
          setOutputText("Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
          log.info(">>>>>>> Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
          RESULTADO = false;
        }
      }
    }

    log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> preTransaction FINALIZADO");

    return RESULTADO;
  }


  /**
   * Runs when a task is saved and returns whether the save is accepted. In registration the save
   * is refused for the "Sin Componentes" placeholder. In F1T1 the values derived from the current
   * component and severity are recomputed, and the save is refused if any of them differs from the
   * value stored in its field.
   */
  public boolean saveTask(String tarea, List<DataTaskField> parametros)
  {
    log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTarea" + tarea);

    Boolean RESULTADO = true;
    Boolean RESULTADO2 = true;

    String COMPONENTE = "";

    if (tarea.equalsIgnoreCase("SDK_WFGEN_REGISTRO_DATOS"))
    {

      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Componentes del Servicio"))
        {
          if (d.getValue() == null)
          {
            COMPONENTE = "NULO";
          }
          else
          {
            COMPONENTE = (String) d.getValue();
          }
        }
      }

      // "Sin Componentes" is a component value that stands for a contact user who sees no
      // component. This test is an exact text match without case.
      if (COMPONENTE.equalsIgnoreCase("Sin Componentes"))
      {
        RESULTADO = false;
        setOutputText("No se puede finalizar el registro del tique: El usuario de contacto no tiene visibilidad sobre ningún componente del servicio");
      }

    }



    // The first-line save compares the stored Criticidad, Prioridad and component code with the
    // values recomputed from the current component and severity.
    if (tarea.contains("F1T1"))
    {



      for (DataTaskField d : getIncidentParams())
      {
        if (d.getName().equals("Componentes del Servicio"))
        {
          if (d.getValue() == null)
          {
            COMPONENTE = "NULO";
          }
          else
          {
            COMPONENTE = (String) d.getValue();
          }
        }
      }

      if (RESULTADO)
      {

        String SERVICIO = "";
        String SEVERIDAD = "";
        String CATEGORIA = "";
        String CATEGORIANEW = "";
        String PRIORIDADNEW = "";
        String PRIORIDADOLD = "";
        String CRITICIDADNEW = "NULO";
        String CRITICIDADOLD = "";
        String CODIGOOLD = "";
        String CODIGONEW= "";


        for (DataTaskField d : getIncidentParams())
        {
          if (d.getName().equals("Componentes del Servicio"))
          {
            if (d.getValue() == null)
            {
              SERVICIO = "NULO";
            }
            else
            {
              SERVICIO = (String) d.getValue();
            }
          }
          if (d.getName().equals("Categoría de petición"))
          {
            if (d.getValue() == null)
            {
              CATEGORIA = "NULO";
            }
            else
            {
              CATEGORIA = (String) d.getValue();
            }
          }
          if (d.getName().equals("Severidad"))
          {
            if (d.getValue() == null)
            {
              SEVERIDAD = "NULO";
            }
            else
            {
              SEVERIDAD = (String) d.getValue();
            }
          }
        }


        // The values read here are the ones currently stored, which getParameters wrote when the
        // task was opened.
        for (DataTaskField d : getIncidentParams())
        {
          if (d.getName().equals("Criticidad"))
          {
            if (d.getValue() == null)
            {
              CRITICIDADOLD = "NULO";
            }
            else
            {
              CRITICIDADOLD = (String) d.getValue();
            }
          }
          if (d.getName().equals("Prioridad"))
          {
            if (d.getValue() == null)
            {
              PRIORIDADOLD = "NULO";
            }
            else
            {
              PRIORIDADOLD = (String) d.getValue();
            }
          }
        }

        if (RESULTADO2)
        {
          log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + SERVICIO + "   " + SEVERIDAD);

          for (DataTaskField d : getIncidentParams())
          {
            if (d.getName().equals("Componentes del Servicio"))
            {
              if (d.getValue() == null)
              {
                SERVICIO = "NULO";
              }
              else
              {
                SERVICIO = (String) d.getValue();
              }
            }
            if (d.getName().equals("Severidad"))
            {
              if (d.getValue() == null)
              {
                SEVERIDAD = "NULO";
              }
              else
              {
                SEVERIDAD = (String) d.getValue();
              }
            }

            if (d.getName().equals("Código Interno Componente de Servicio"))
            {
              if(d.getValue() == null){
                CODIGOOLD = "NULO";
              }else{
                CODIGOOLD = (String) d.getValue();
              }
            }
          }

          log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + SERVICIO + "   " + SEVERIDAD);

          // Service and severity must both be present before anything is recomputed, and only null
          // counts as missing.
          if (SERVICIO.equalsIgnoreCase("NULO") || SEVERIDAD.equalsIgnoreCase("NULO"))
          {

            setOutputText("Los campos SERVICIO y SEVERIDAD no pueden estar vacíos. Por favor verifique los datos");
            RESULTADO = false;
          }
          else
          {

            String criticidad = "";
            String codigoComponente = "";
            DB db = null;
            Connection conexion = null;
            db = new DB();
            try
            {

              conexion = db.getConnection();
              ConsultasNAOS consultaNAOS = new ConsultasNAOS();
              // These two queries are the same ones getParameters uses. If either throws,
              // criticidad or codigoComponente stays "", and that empty value then differs from
              // any stored value.
              criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);

              conexion = db.getConnection();
              codigoComponente = consultaNAOS.componentesServicio(getIncidentId(), conexion);

            }
            catch (Exception e)
            {
              log.error("Error en getParameters", e);
            }
            finally
            {
              db.freeConnection(conexion);
            }

            CODIGONEW=codigoComponente;

            PRIORIDADNEW = calculaPrioridad(criticidad, SEVERIDAD);
            log.info("NAOSLOG : Prioridad del servicio: " + PRIORIDADNEW);
            CRITICIDADNEW = criticidad;
            log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDADNEW);

            log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version=INSTI00" + " ; Prioridad=" + PRIORIDADNEW + " ; Criticidad=" + CRITICIDADNEW);

            // Both category values are forced to "NULO", so the category comparison below always
            // matches. Only priority, criticality and component code decide the outcome.
            CATEGORIANEW="NULO";
            CATEGORIA="NULO";

            log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADOLD + "   " + PRIORIDADOLD + "   " + CATEGORIA);
            log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADNEW + "   " + PRIORIDADNEW + "   " + CATEGORIANEW);

            log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADOLD + "   " + PRIORIDADOLD + "   " + CATEGORIA + " " + CODIGOOLD);
            log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADNEW + "   " + PRIORIDADNEW + "   " + CATEGORIANEW + " " + CODIGONEW);

            // Example: the stored Criticidad is Alta and the stored Prioridad is Media. If the
            // severity is now Alta, the new priority is Alta, the values differ, and the save is
            // refused with the message below. All comparisons ignore case, and a stored null read
            // as "NULO" matches only a computed "NULO".
            if (!PRIORIDADNEW.equalsIgnoreCase(PRIORIDADOLD) || !CRITICIDADNEW.equalsIgnoreCase(CRITICIDADOLD) || !CATEGORIANEW.equalsIgnoreCase(CATEGORIA) || !CODIGONEW.equalsIgnoreCase(CODIGOOLD))
            {
              RESULTADO = false;
              setOutputText("Su modificación implica cambios en la Prioridad,Criticidad,Componente y/o Categoria. Por favor verifique que los datos son correctos");
            }


          }
        }

      }
    }


    return RESULTADO;
  }


}
