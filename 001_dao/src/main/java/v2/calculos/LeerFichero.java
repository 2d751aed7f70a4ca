package v2.calculos;

import es.pelvovio.servicedesk.external.PropiedadesDextPlus;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import v2.dao.Peticion;

/**
 * Lee del disco el catálogo de peticiones: un fichero de texto UTF-8 con una petición por línea,
 * campos separados por ';' en este orden: grupo, nombre, prioridad, tipo, prioridad interna,
 * clasificación y código. Las líneas vacías o que empiezan por '#' se saltan, y también (con aviso)
 * las que no tienen siete campos. La ruta del fichero es la clave "fichero.peticiones" del recurso
 * ServiceDeskCore/ext/ext_peticiones/peticiones.properties, leída al crear cada instancia.
 */
public class LeerFichero {

	private static Log log = LogFactory.getLog(LeerFichero.class);

	private static final String UBICACION = "ServiceDeskCore/ext/ext_peticiones/peticiones.properties";

	private String ruta;

	public LeerFichero() {
		try {
			ruta = new PropiedadesDextPlus(UBICACION).getProperty("fichero.peticiones");
		} catch (Exception e) {
			log.error("No se puede leer " + UBICACION + ": " + e.getMessage());
		}
	}

	/** Todas las peticiones del catálogo, en el orden del fichero. */
	public ArrayList<Peticion> devolverTodasPeticiones() throws FileNotFoundException {
		return leer(null);
	}

	/** Las peticiones del grupo (ProyectosTI, PlanificacionTecnologica, MantenimientoCPD, ...). */
	public ArrayList<Peticion> devolverLineasPeticiones(String grupo) throws FileNotFoundException {
		if (grupo == null) {
			return new ArrayList<Peticion>();
		}
		return leer(grupo);
	}

	// Peticiones del grupo dado, o de todos con null. Sin ruta o sin fichero, FileNotFoundException.
	private ArrayList<Peticion> leer(String grupo) throws FileNotFoundException {
		if (ruta == null || ruta.trim().equals("")) {
			throw new FileNotFoundException("Sin fichero.peticiones en " + UBICACION);
		}
		ArrayList<Peticion> peticiones = new ArrayList<Peticion>();
		try (BufferedReader lector = new BufferedReader(new InputStreamReader(new FileInputStream(ruta.trim()), StandardCharsets.UTF_8))) {
			String linea;
			while ((linea = lector.readLine()) != null) {
				if (linea.trim().equals("") || linea.trim().startsWith("#")) {
					continue;
				}
				String[] campos = linea.split(";", -1);
				if (campos.length != 7) {
					log.warn("Línea del catálogo sin siete campos: " + linea);
				} else if (grupo == null || grupo.equals(campos[0].trim())) {
					peticiones.add(new Peticion(campos[1].trim(), campos[2].trim(), campos[3].trim(), campos[4].trim(), campos[5].trim(), campos[6].trim()));
				}
			}
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			log.error("Error leyendo el catálogo " + ruta + ": " + e.getMessage());
		}
		log.info("Peticiones leídas de " + ruta + (grupo == null ? "" : " (" + grupo + ")") + ": " + peticiones.size());
		return peticiones;
	}
}
