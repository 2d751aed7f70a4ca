-- Consultas (PECPO1_0, PECPO1_4): incidents 6000-6199, one a job path. All of 'Soporte
-- Aplicaciones' (phase 100), created by opetec (1) with contact ucontacto (2) unless said, on
-- Monday 2027-03-01 09:00. Dates the plug-ins write as text ("Fecha Resolucion", "Fecha
-- Resolución Proveedor") are CADENA fields: the classes read them as String.
--
-- PECPO1_0 (6000-6099)
-- 6000: registration form (ucontacto sees Portal Ciudadano and Gestor Documental).
-- 6001: registration by usincomp, who sees no component.
-- 6002: registration save with "Sin Componentes".
INSERT INTO SDK_INCIDENT VALUES (6000, 'Consulta de acceso', 'Duda sobre el acceso', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENT VALUES (6001, 'Consulta sin componentes', 'Sin visibilidad', 'usincomp@pelvovio.es', NULL, 1, 3, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENT VALUES (6002, 'Consulta Sin Componentes', 'Sin visibilidad', 'usincomp@pelvovio.es', NULL, 1, 3, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6000, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6000, 'Severidad', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6000, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6000, 'Encomienda', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6000, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6000, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6000, 'Entorno', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6000, 'Motivo recategorizado', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6001, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6001, 'Severidad', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6002, 'Componentes del Servicio', 'LISTA', 'Sin Componentes');
INSERT INTO SDK_INCIDENTFIELD VALUES (6002, 'Severidad', 'LISTA', 'Media');

-- 6003: F1T1 classification on Portal Ciudadano (Alta, Encomienda ENC-2026-014, PCIU-01).
-- 6004: F1T1 with no component chosen.
INSERT INTO SDK_INCIDENT VALUES (6003, 'Consulta del portal', 'Duda sobre el portal', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENT VALUES (6004, 'Consulta sin componente', 'Sin componente elegido', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6003, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6003, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6003, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6003, 'Encomienda', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6003, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6003, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6003, 'Fecha Resolucion', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6003, 'Tiempo Respuesta Proveedor (min)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6003, 'Tiempo Resolución Proveedor (horas)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6004, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6004, 'Severidad', 'LISTA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6004, 'Criticidad', 'CADENA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6004, 'Prioridad', 'CADENA', 'Baja');

-- 6005: F1T1 save on Gestor Documental (Media, GDOC-02) with the values the classification gives.
INSERT INTO SDK_INCIDENT VALUES (6005, 'Consulta documental', 'Duda sobre el gestor', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6005, 'Componentes del Servicio', 'LISTA', 'Gestor Documental');
INSERT INTO SDK_INCIDENTFIELD VALUES (6005, 'Severidad', 'LISTA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6005, 'Criticidad', 'CADENA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6005, 'Prioridad', 'CADENA', 'Baja');
INSERT INTO SDK_INCIDENTFIELD VALUES (6005, 'Código Interno Componente de Servicio', 'CADENA', 'GDOC-02');

-- 6006: supplier task (FFT1/FGT1): no supplier date yet, 12 supplier hours.
INSERT INTO SDK_INCIDENT VALUES (6006, 'Consulta al proveedor', 'Pasa al proveedor', 'ucontacto@pelvovio.es', NULL, 1, 2, 101, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6006, 'Componentes del Servicio', 'LISTA', 'Gestor Documental');
INSERT INTO SDK_INCIDENTFIELD VALUES (6006, 'Severidad', 'LISTA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6006, 'Prioridad', 'CADENA', 'Baja');
INSERT INTO SDK_INCIDENTFIELD VALUES (6006, 'Clasificación Proveedor', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6006, 'Tiempo Resolución Proveedor (horas)', 'CADENA', '12');
INSERT INTO SDK_INCIDENTFIELD VALUES (6006, 'Fecha Resolución Proveedor', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6006, 'Pet. Proyectos TI', 'LISTA', NULL);

-- 6007: pending-information mail. 6008: HGP sync (Encomienda set, organization CEC).
INSERT INTO SDK_INCIDENT VALUES (6007, 'Consulta pendiente', 'Falta información', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENT VALUES (6008, 'Consulta facturable', '<p>Alta de <b>usuarios</b></p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'CEC', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6008, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6008, 'Encomienda', 'CADENA', 'ENC-2026-014');

-- 6009: standard checks, every field they read present and empty (component Gestor Documental).
INSERT INTO SDK_INCIDENT VALUES (6009, 'Consulta a resolver', 'Resolución', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6009, 'Componentes del Servicio', 'LISTA', 'Gestor Documental');
INSERT INTO SDK_INCIDENTFIELD VALUES (6009, 'Severidad', 'LISTA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6009, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6009, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6009, 'Fecha Resolucion', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6009, 'Motivo recategorizado', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6009, 'Clasificación Proveedor', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6009, 'Categorización Resolucion', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6009, 'Encomienda', 'CADENA', NULL);

-- PECPO1_4 (6100-6199): the component is read from the stored field, the severity is the
-- incident's urgency.
-- 6100: F1T1 form on Portal Ciudadano. 6101: F1T1 with no component chosen.
INSERT INTO SDK_INCIDENT VALUES (6100, 'Consulta del portal', 'Duda sobre el portal', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENT VALUES (6101, 'Consulta sin componente', 'Sin componente elegido', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6100, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6100, 'TipoAux', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6100, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6100, 'Encomienda', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6100, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6100, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6100, 'Fecha Resolucion', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6100, 'Tiempo Respuesta Proveedor (min)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6100, 'Tiempo Resolución Proveedor (horas)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6101, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6101, 'TipoAux', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6101, 'Fecha Resolucion', 'CADENA', NULL);

-- 6102: F1T1 save on Gestor Documental with the stored classification. 6103: no component.
INSERT INTO SDK_INCIDENT VALUES (6102, 'Consulta documental', 'Duda sobre el gestor', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENT VALUES (6103, 'Consulta sin componente', 'Sin componente elegido', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6102, 'Componentes del Servicio', 'LISTA', 'Gestor Documental');
INSERT INTO SDK_INCIDENTFIELD VALUES (6102, 'Criticidad', 'CADENA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6102, 'Prioridad', 'CADENA', 'Baja');
INSERT INTO SDK_INCIDENTFIELD VALUES (6102, 'Código Interno Componente de Servicio', 'CADENA', 'GDOC-02');
INSERT INTO SDK_INCIDENTFIELD VALUES (6103, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6103, 'Criticidad', 'CADENA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6103, 'Prioridad', 'CADENA', 'Baja');
INSERT INTO SDK_INCIDENTFIELD VALUES (6103, 'Fecha Resolucion', 'CADENA', 'Fri Mar 05 09:00:00 CET 2027');
INSERT INTO SDK_INCIDENTFIELD VALUES (6103, 'Categorización Resolucion', 'LISTA', 'Software');

-- 6104: supplier form, no supplier date yet, 12 supplier hours.
INSERT INTO SDK_INCIDENT VALUES (6104, 'Consulta al proveedor', 'Pasa al proveedor', 'ucontacto@pelvovio.es', NULL, 1, 2, 101, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6104, 'Componentes del Servicio', 'LISTA', 'Gestor Documental');
INSERT INTO SDK_INCIDENTFIELD VALUES (6104, 'Prioridad', 'CADENA', 'Baja');
INSERT INTO SDK_INCIDENTFIELD VALUES (6104, 'Clasificación Proveedor', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6104, 'Tiempo Resolución Proveedor (horas)', 'CADENA', '12');
INSERT INTO SDK_INCIDENTFIELD VALUES (6104, 'Fecha Resolución Proveedor', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6104, 'Fecha Resolucion', 'CADENA', NULL);

-- 6105: escalation SMS (Portal Ciudadano Alta, urgency Alta, no SMS sent yet).
-- 6106: pending-information mail. 6107: HGP sync (Encomienda set).
INSERT INTO SDK_INCIDENT VALUES (6105, 'Consulta urgente del portal', 'Escalado', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENT VALUES (6106, 'Consulta pendiente', 'Falta información', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENT VALUES (6107, 'Consulta facturable', '<p>Alta de <b>usuarios</b></p>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'SANDETEL', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6105, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6105, 'SMS Enviado', 'CADENA', 'NO-Alta-Alta-0');
INSERT INTO SDK_INCIDENTFIELD VALUES (6107, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6107, 'Encomienda', 'CADENA', 'ENC-2026-014');

-- 6108: standard checks, every field they read present and empty (component Gestor Documental).
INSERT INTO SDK_INCIDENT VALUES (6108, 'Consulta a resolver', 'Resolución', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6108, 'Componentes del Servicio', 'LISTA', 'Gestor Documental');
INSERT INTO SDK_INCIDENTFIELD VALUES (6108, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6108, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6108, 'Fecha Resolucion', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6108, 'Motivo recategorizado', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6108, 'Clasificación Proveedor', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6108, 'Categorización Resolucion', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6108, 'Encomienda', 'CADENA', NULL);
