package es.pelvovio.servicedesk.external.dto;

/**
 * Fichero que se envía al portafirmas (IClassesExternalService.envioDocumentoPortaFirma).
 */
public class FileExtDTO {
}
