-- Internal requests (PEIPO1_0, PEIPO1_1): incidents 6400-6599, one a job path. All of 'Soporte
-- Aplicaciones', created by opetec (1) with contact ucontacto (2) unless said, on Monday
-- 2027-03-01 09:00. Components of data-components.sql: Portal Ciudadano (Alta, 24x7,
-- ENC-2026-014, PCIU-01), Gestor Documental (Media, 12x5, GDOC-02). Requests of the catalogue
-- (001 catalogo/peticiones.txt): 'Restauración de copia' (Alta, Petición), 'Creación de esquema'
-- (Media, Petición), 'Alta de nuevo proyecto'. Dates the plug-ins read as text ("Fecha
-- Resolucion") are CADENA fields.
--
-- PEIPO1_0 (6400-6499): the request is one of the eight "Pet. ..." fields.

-- 6400: registration form (ucontacto sees Portal Ciudadano and Gestor Documental).
-- 6401: registration form of usincomp, who sees no component.
INSERT INTO SDK_INCIDENT VALUES (6400, 'Petición de alta', 'Registro de la petición', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6400, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6400, 'Severidad', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6400, 'Pet. Proyectos TI', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6400, 'Pet. Planificación Tecnológica', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6400, 'Pet. Mantenimiento de CPD', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6400, 'Pet. Gestión de las Comunicaciones y de la Seguridad', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6400, 'Pet. Gestión de los Sistemas, Configuración y Mantenimientos', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6400, 'Pet. Gestión de las Bases de Datos', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6400, 'Pet. Gestión de las Aplicaciones', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6400, 'Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6400, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6400, 'Encomienda', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6400, 'Categoría de Petición', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6400, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6400, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6400, 'Entorno', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6400, 'Clasificación Proveedor', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6400, 'Fecha Resolución Proveedor', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6400, 'Recategorizado', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6400, 'Motivo recategorizado', 'CADENA', NULL);
INSERT INTO SDK_INCIDENT VALUES (6401, 'Petición sin componentes', 'Sin visibilidad', 'usincomp@pelvovio.es', NULL, 1, 3, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6401, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6401, 'Severidad', 'LISTA', NULL);

-- 6402: registration save with "Sin Componentes".
-- 6403: registration save on Gestor Documental with one request chosen.
INSERT INTO SDK_INCIDENT VALUES (6402, 'Petición Sin Componentes', 'Sin visibilidad', 'usincomp@pelvovio.es', NULL, 1, 3, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6402, 'Componentes del Servicio', 'LISTA', 'Sin Componentes');
INSERT INTO SDK_INCIDENTFIELD VALUES (6402, 'Severidad', 'LISTA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6402, 'Pet. Proyectos TI', 'LISTA', 'Alta de nuevo proyecto');
INSERT INTO SDK_INCIDENT VALUES (6403, 'Petición de proyecto', 'Registro completo', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6403, 'Componentes del Servicio', 'LISTA', 'Gestor Documental');
INSERT INTO SDK_INCIDENTFIELD VALUES (6403, 'Severidad', 'LISTA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6403, 'Pet. Proyectos TI', 'LISTA', 'Alta de nuevo proyecto');

-- 6404: FFT1 classification: Portal Ciudadano, severity Alta, 'Restauración de copia' (Alta).
-- 6405: FFT1 with no request chosen (the drop-downs are reloaded, Prioridad cleared).
INSERT INTO SDK_INCIDENT VALUES (6404, 'Restauración urgente', 'Restaurar la copia del portal', 'ucontacto@pelvovio.es', NULL, 1, 2, 101, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6404, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6404, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6404, 'Pet. Gestión de las Bases de Datos', 'LISTA', 'Restauración de copia');
INSERT INTO SDK_INCIDENTFIELD VALUES (6404, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6404, 'Encomienda', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6404, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6404, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6404, 'Categoría de Petición', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6404, 'Fecha Resolucion', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6404, 'Tiempo Respuesta Proveedor (min)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6404, 'Tiempo Resolución Proveedor (horas)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6404, 'Fecha Resolución Proveedor', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6404, 'Clasificación Proveedor', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6404, 'TipoAux', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6404, 'Petición Interna', 'LISTA', 'No');
INSERT INTO SDK_INCIDENT VALUES (6405, 'Petición sin tipo', 'No se eligió la petición', 'ucontacto@pelvovio.es', NULL, 1, 2, 101, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6405, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6405, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6405, 'Pet. Gestión de las Bases de Datos', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6405, 'Pet. Proyectos TI', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6405, 'Pet. Planificación Tecnológica', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6405, 'Pet. Mantenimiento de CPD', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6405, 'Pet. Gestión de las Comunicaciones y de la Seguridad', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6405, 'Pet. Gestión de los Sistemas, Configuración y Mantenimientos', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6405, 'Pet. Gestión de las Aplicaciones', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6405, 'Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6405, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6405, 'Encomienda', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6405, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6405, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6405, 'Categoría de Petición', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6405, 'Fecha Resolucion', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6405, 'Tiempo Respuesta Proveedor (min)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6405, 'Tiempo Resolución Proveedor (horas)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6405, 'Fecha Resolución Proveedor', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6405, 'Clasificación Proveedor', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6405, 'TipoAux', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6405, 'Petición Interna', 'LISTA', 'No');

-- 6406: FFT1 save on Gestor Documental with the values the classification gives for 'Creación de
-- esquema' (Media, Petición).
INSERT INTO SDK_INCIDENT VALUES (6406, 'Esquema nuevo', 'Crear un esquema', 'ucontacto@pelvovio.es', NULL, 1, 2, 101, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6406, 'Componentes del Servicio', 'LISTA', 'Gestor Documental');
INSERT INTO SDK_INCIDENTFIELD VALUES (6406, 'Severidad', 'LISTA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6406, 'Pet. Gestión de las Bases de Datos', 'LISTA', 'Creación de esquema');
INSERT INTO SDK_INCIDENTFIELD VALUES (6406, 'Criticidad', 'CADENA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6406, 'Prioridad', 'CADENA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6406, 'Categoría de Petición', 'CADENA', 'Petición');
INSERT INTO SDK_INCIDENTFIELD VALUES (6406, 'Código Interno Componente de Servicio', 'CADENA', 'GDOC-02');
INSERT INTO SDK_INCIDENTFIELD VALUES (6406, 'Petición Interna', 'LISTA', 'No');

-- 6407: transition checks, every field they read filled (each test empties one by override).
INSERT INTO SDK_INCIDENT VALUES (6407, 'Petición en curso', 'Todos los datos', 'ucontacto@pelvovio.es', NULL, 1, 2, 101, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6407, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6407, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6407, 'Pet. Gestión de las Bases de Datos', 'LISTA', 'Restauración de copia');
INSERT INTO SDK_INCIDENTFIELD VALUES (6407, 'Criticidad', 'CADENA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6407, 'Prioridad', 'CADENA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6407, 'Fecha Resolucion', 'CADENA', 'Mon Mar 01 17:00:00 CET 2027');
INSERT INTO SDK_INCIDENTFIELD VALUES (6407, 'Motivo recategorizado', 'CADENA', 'Cambio de tipo');
INSERT INTO SDK_INCIDENTFIELD VALUES (6407, 'Clasificación Proveedor', 'LISTA', 'CPD');
INSERT INTO SDK_INCIDENTFIELD VALUES (6407, 'Fecha Resolución Proveedor', 'CADENA', 'Mon Mar 01 15:00:00 CET 2027');
INSERT INTO SDK_INCIDENTFIELD VALUES (6407, 'Categorización Resolucion', 'LISTA', 'Software');
INSERT INTO SDK_INCIDENTFIELD VALUES (6407, 'Finalizado OK', 'LISTA', NULL);

-- 6408: escalation SMS after opening: Portal Ciudadano (Alta), severity Alta, "SMS Enviado" NO-Alta-Alta-1.
-- 6409: pending-information mail.
-- 6410: manual SMS tasks BPI-EN1..4 (no text for BPI-EN4).
INSERT INTO SDK_INCIDENT VALUES (6408, 'Petición crítica', 'Escalado', 'ucontacto@pelvovio.es', NULL, 1, 2, 101, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6408, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6408, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6408, 'SMS Enviado', 'CADENA', 'NO-Alta-Alta-1');
INSERT INTO SDK_INCIDENT VALUES (6409, 'Petición pendiente', 'Falta información', 'ucontacto@pelvovio.es', NULL, 1, 2, 101, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENT VALUES (6410, 'Parada programada', 'Avisos por SMS', 'ucontacto@pelvovio.es', NULL, 1, 2, 101, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6410, 'Texto Enviar SMS 1 Inicio', 'CADENA', 'Inicio de la parada programada');
INSERT INTO SDK_INCIDENTFIELD VALUES (6410, 'Texto Enviar SMS 2 Final', 'CADENA', 'Fin de la parada programada');
INSERT INTO SDK_INCIDENTFIELD VALUES (6410, 'Texto Enviar SMS 3 Otros', 'CADENA', 'Aviso a otros equipos');
INSERT INTO SDK_INCIDENTFIELD VALUES (6410, 'Texto Enviar SMS 4 Otros', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6410, 'Otros Móviles (Dígitos sin espacios y separados por ''-'')', 'CADENA', '611000001-611000002');

-- PEIPO1_1 (6500-6599): the request is the field "Catálogo de peticiones - Subclasificación", the
-- category field is spelled "Categoría de petición" as the class does.

-- 6500: registration form (Entorno and Clasificación Proveedor preset).
-- 6501: registration form of usincomp.
INSERT INTO SDK_INCIDENT VALUES (6500, 'Petición de alta', 'Registro de la petición', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6500, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6500, 'Severidad', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6500, 'Catálogo de peticiones - Subclasificación', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6500, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6500, 'Encomienda', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6500, 'Categoría de petición', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6500, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6500, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6500, 'Entorno', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6500, 'Clasificación Proveedor', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6500, 'Fecha Resolución Proveedor', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6500, 'Recategorizado', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6500, 'Motivo recategorizado', 'CADENA', NULL);
INSERT INTO SDK_INCIDENT VALUES (6501, 'Petición sin componentes', 'Sin visibilidad', 'usincomp@pelvovio.es', NULL, 1, 3, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6501, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6501, 'Severidad', 'LISTA', NULL);

-- 6502: registration save with "Sin Componentes".
-- 6503: registration save on Gestor Documental with a subclassification.
INSERT INTO SDK_INCIDENT VALUES (6502, 'Petición Sin Componentes', 'Sin visibilidad', 'usincomp@pelvovio.es', NULL, 1, 3, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6502, 'Componentes del Servicio', 'LISTA', 'Sin Componentes');
INSERT INTO SDK_INCIDENTFIELD VALUES (6502, 'Severidad', 'LISTA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6502, 'Catálogo de peticiones - Subclasificación', 'LISTA', 'Alta de nuevo proyecto');
INSERT INTO SDK_INCIDENT VALUES (6503, 'Petición de proyecto', 'Registro completo', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6503, 'Componentes del Servicio', 'LISTA', 'Gestor Documental');
INSERT INTO SDK_INCIDENTFIELD VALUES (6503, 'Severidad', 'LISTA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6503, 'Catálogo de peticiones - Subclasificación', 'LISTA', 'Alta de nuevo proyecto');

-- 6504: FFT1 classification: Portal Ciudadano, severity Alta, 'Restauración de copia'.
-- 6505: FFT1 with no component chosen.
-- 6506: FFT1 with a component and no subclassification.
INSERT INTO SDK_INCIDENT VALUES (6504, 'Restauración urgente', 'Restaurar la copia del portal', 'ucontacto@pelvovio.es', NULL, 1, 2, 101, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6504, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6504, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6504, 'Catálogo de peticiones - Subclasificación', 'LISTA', 'Restauración de copia');
INSERT INTO SDK_INCIDENTFIELD VALUES (6504, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6504, 'Encomienda', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6504, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6504, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6504, 'Categoría de petición', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6504, 'Fecha Resolucion', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6504, 'Tiempo Respuesta Proveedor (min)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6504, 'Tiempo Resolución Proveedor (horas)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6504, 'Fecha Resolución Proveedor', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6504, 'Clasificación Proveedor', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6504, 'TipoAux', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6504, 'Petición Interna', 'LISTA', 'No');
INSERT INTO SDK_INCIDENT VALUES (6505, 'Petición sin componente', 'Sin componente', 'ucontacto@pelvovio.es', NULL, 1, 2, 101, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6505, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6505, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6505, 'Catálogo de peticiones - Subclasificación', 'LISTA', 'Restauración de copia');
INSERT INTO SDK_INCIDENTFIELD VALUES (6505, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6505, 'Encomienda', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6505, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6505, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6505, 'Categoría de petición', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6505, 'Fecha Resolucion', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6505, 'Tiempo Respuesta Proveedor (min)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6505, 'Tiempo Resolución Proveedor (horas)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6505, 'Fecha Resolución Proveedor', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6505, 'Clasificación Proveedor', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6505, 'TipoAux', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6505, 'Petición Interna', 'LISTA', 'No');
INSERT INTO SDK_INCIDENT VALUES (6506, 'Petición sin subclasificación', 'Sin subclasificación', 'ucontacto@pelvovio.es', NULL, 1, 2, 101, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6506, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6506, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6506, 'Catálogo de peticiones - Subclasificación', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6506, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6506, 'Encomienda', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6506, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6506, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6506, 'Categoría de petición', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6506, 'Fecha Resolucion', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6506, 'Tiempo Respuesta Proveedor (min)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6506, 'Tiempo Resolución Proveedor (horas)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6506, 'Fecha Resolución Proveedor', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6506, 'Clasificación Proveedor', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6506, 'TipoAux', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6506, 'Petición Interna', 'LISTA', 'No');

-- 6507: FFT1 save on Gestor Documental, 'Creación de esquema' (Media, Petición).
INSERT INTO SDK_INCIDENT VALUES (6507, 'Esquema nuevo', 'Crear un esquema', 'ucontacto@pelvovio.es', NULL, 1, 2, 101, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6507, 'Componentes del Servicio', 'LISTA', 'Gestor Documental');
INSERT INTO SDK_INCIDENTFIELD VALUES (6507, 'Severidad', 'LISTA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6507, 'Catálogo de peticiones - Subclasificación', 'LISTA', 'Creación de esquema');
INSERT INTO SDK_INCIDENTFIELD VALUES (6507, 'Criticidad', 'CADENA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6507, 'Prioridad', 'CADENA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6507, 'Categoría de petición', 'CADENA', 'Petición');
INSERT INTO SDK_INCIDENTFIELD VALUES (6507, 'Código Interno Componente de Servicio', 'CADENA', 'GDOC-02');
INSERT INTO SDK_INCIDENTFIELD VALUES (6507, 'Petición Interna', 'LISTA', 'No');

-- 6508: transition checks, every field filled.
-- 6509: the same with no component chosen (the class reads it from the stored field).
INSERT INTO SDK_INCIDENT VALUES (6508, 'Petición en curso', 'Todos los datos', 'ucontacto@pelvovio.es', NULL, 1, 2, 101, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6508, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6508, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6508, 'Catálogo de peticiones - Subclasificación', 'LISTA', 'Restauración de copia');
INSERT INTO SDK_INCIDENTFIELD VALUES (6508, 'Criticidad', 'CADENA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6508, 'Prioridad', 'CADENA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6508, 'Fecha Resolucion', 'CADENA', 'Mon Mar 01 17:00:00 CET 2027');
INSERT INTO SDK_INCIDENTFIELD VALUES (6508, 'Motivo recategorizado', 'CADENA', 'Cambio de tipo');
INSERT INTO SDK_INCIDENTFIELD VALUES (6508, 'Clasificación Proveedor', 'LISTA', 'CPD');
INSERT INTO SDK_INCIDENTFIELD VALUES (6508, 'Fecha Resolución Proveedor', 'CADENA', 'Mon Mar 01 15:00:00 CET 2027');
INSERT INTO SDK_INCIDENTFIELD VALUES (6508, 'Categorización Resolucion', 'LISTA', 'Software');
INSERT INTO SDK_INCIDENTFIELD VALUES (6508, 'Finalizado OK', 'LISTA', NULL);
INSERT INTO SDK_INCIDENT VALUES (6509, 'Petición sin componente', 'Sin componente', 'ucontacto@pelvovio.es', NULL, 1, 2, 101, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6509, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6509, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6509, 'Catálogo de peticiones - Subclasificación', 'LISTA', 'Restauración de copia');
INSERT INTO SDK_INCIDENTFIELD VALUES (6509, 'Criticidad', 'CADENA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6509, 'Prioridad', 'CADENA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6509, 'Fecha Resolucion', 'CADENA', 'Mon Mar 01 17:00:00 CET 2027');
INSERT INTO SDK_INCIDENTFIELD VALUES (6509, 'Motivo recategorizado', 'CADENA', 'Cambio de tipo');
INSERT INTO SDK_INCIDENTFIELD VALUES (6509, 'Clasificación Proveedor', 'LISTA', 'CPD');
INSERT INTO SDK_INCIDENTFIELD VALUES (6509, 'Fecha Resolución Proveedor', 'CADENA', 'Mon Mar 01 15:00:00 CET 2027');
INSERT INTO SDK_INCIDENTFIELD VALUES (6509, 'Categorización Resolucion', 'LISTA', 'Software');
INSERT INTO SDK_INCIDENTFIELD VALUES (6509, 'Finalizado OK', 'LISTA', NULL);

-- 6510: escalation SMS (Portal Ciudadano, Alta/Alta).
-- 6511: pending-information mail.
-- 6512: manual SMS tasks BPI-EN1..4.
INSERT INTO SDK_INCIDENT VALUES (6510, 'Petición crítica', 'Escalado', 'ucontacto@pelvovio.es', NULL, 1, 2, 101, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6510, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6510, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6510, 'SMS Enviado', 'CADENA', 'NO-Alta-Alta-1');
INSERT INTO SDK_INCIDENT VALUES (6511, 'Petición pendiente', 'Falta información', 'ucontacto@pelvovio.es', NULL, 1, 2, 101, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENT VALUES (6512, 'Parada programada', 'Avisos por SMS', 'ucontacto@pelvovio.es', NULL, 1, 2, 101, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6512, 'Texto Enviar SMS 1 Inicio', 'CADENA', 'Inicio de la parada programada');
INSERT INTO SDK_INCIDENTFIELD VALUES (6512, 'Texto Enviar SMS 2 Final', 'CADENA', 'Fin de la parada programada');
INSERT INTO SDK_INCIDENTFIELD VALUES (6512, 'Texto Enviar SMS 3 Otros', 'CADENA', 'Aviso a otros equipos');
INSERT INTO SDK_INCIDENTFIELD VALUES (6512, 'Texto Enviar SMS 4 Otros', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6512, 'Otros Móviles (Dígitos sin espacios y separados por ''-'')', 'CADENA', '611000001-611000002');
