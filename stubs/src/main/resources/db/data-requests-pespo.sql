-- Peticiones (PESPO1_0, PESPO1_1): incidents 6800-6999, one a job path. All of 'Soporte
-- Aplicaciones', created by opetec (1) with contact ucontacto (2) unless said, on Monday
-- 2027-03-01 09:00. Dates the plug-ins write as text ("Fecha Resolucion", "Fecha Resolución
-- Proveedor") are CADENA fields: the classes read them as String. PESPO1_0 spells
-- "Clasificaciónn Proveedor" (and its Aux) with a double n throughout: so does this file.
--
-- PESPO1_0 (6800-6899)
-- 6800: registration form (ucontacto sees Portal Ciudadano and Gestor Documental).
-- 6801: registration by usincomp, who sees no component.
INSERT INTO SDK_INCIDENT VALUES (6800, 'Alta de esquema', 'Petición de alta', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENT VALUES (6801, 'Petición sin componentes', 'Sin visibilidad', 'usincomp@pelvovio.es', NULL, 1, 3, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6800, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6800, 'Severidad', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6800, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6800, 'Pet. Gestión de las Bases de Datos', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6800, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6800, 'Entorno', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6800, 'Clasificaciónn Proveedor', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6801, 'Componentes del Servicio', 'LISTA', NULL);

-- 6802: registration save on Portal Ciudadano with one request chosen (HGP ticket created);
-- the tests also run it with "Sin Componentes" and with no request chosen.
INSERT INTO SDK_INCIDENT VALUES (6802, 'Restauración urgente', 'Restaurar <b>copia</b> de ayer', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6802, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6802, 'Pet. Gestión de las Bases de Datos', 'LISTA', 'Restauración de copia');

-- 6803: F1T1 classification on Gestor Documental (Media, GDOC-02, no Encomienda) of "Creación
-- de esquema" (Media, Petición: 24 working hours, 120 min, 20 h).
-- 6804: F1T1 with two requests chosen.
INSERT INTO SDK_INCIDENT VALUES (6803, 'Nuevo esquema', 'Crear esquema', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENT VALUES (6804, 'Dos peticiones', 'Esquema y proyecto', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6803, 'Componentes del Servicio', 'LISTA', 'Gestor Documental');
INSERT INTO SDK_INCIDENTFIELD VALUES (6803, 'Severidad', 'LISTA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6803, 'Pet. Gestión de las Bases de Datos', 'LISTA', 'Creación de esquema');
INSERT INTO SDK_INCIDENTFIELD VALUES (6803, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6803, 'Encomienda', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6803, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6803, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6803, 'Categoría de Petición', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6803, 'Fecha Resolucion', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6803, 'Tiempo Respuesta Proveedor (min)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6803, 'Tiempo Resolución Proveedor (horas)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6804, 'Componentes del Servicio', 'LISTA', 'Gestor Documental');
INSERT INTO SDK_INCIDENTFIELD VALUES (6804, 'Pet. Gestión de las Bases de Datos', 'LISTA', 'Creación de esquema');
INSERT INTO SDK_INCIDENTFIELD VALUES (6804, 'Pet. Proyectos TI', 'LISTA', 'Alta de nuevo proyecto');
INSERT INTO SDK_INCIDENTFIELD VALUES (6804, 'Prioridad', 'CADENA', 'Media');

-- 6805: F1T1 save on Gestor Documental with the values the classification gives.
INSERT INTO SDK_INCIDENT VALUES (6805, 'Esquema clasificado', 'Crear esquema', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6805, 'Componentes del Servicio', 'LISTA', 'Gestor Documental');
INSERT INTO SDK_INCIDENTFIELD VALUES (6805, 'Severidad', 'LISTA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6805, 'Pet. Gestión de las Bases de Datos', 'LISTA', 'Creación de esquema');
INSERT INTO SDK_INCIDENTFIELD VALUES (6805, 'Criticidad', 'CADENA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6805, 'Prioridad', 'CADENA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6805, 'Categoría de Petición', 'CADENA', 'Petición');
INSERT INTO SDK_INCIDENTFIELD VALUES (6805, 'Código Interno Componente de Servicio', 'CADENA', 'GDOC-02');

-- 6806: supplier task (FFT1/FGT1) in phase FF: no supplier date yet, 20 supplier hours.
INSERT INTO SDK_INCIDENT VALUES (6806, 'Esquema al proveedor', 'Pasa al proveedor', 'ucontacto@pelvovio.es', NULL, 1, 2, 101, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6806, 'Componentes del Servicio', 'LISTA', 'Gestor Documental');
INSERT INTO SDK_INCIDENTFIELD VALUES (6806, 'Prioridad', 'CADENA', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6806, 'Clasificaciónn Proveedor', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6806, 'Tiempo Resolución Proveedor (horas)', 'CADENA', '20');
INSERT INTO SDK_INCIDENTFIELD VALUES (6806, 'Fecha Resolución Proveedor', 'CADENA', NULL);

-- 6807: transition checks (the tests pass every value the checks read).
-- 6808: manual SMS of scheduled work (JPO-EN1..4).
-- 6809: postTransaction: date file (F1FG), pending mail (F1F2), watch-team mail, Aux upkeep.
-- 6810: escalation SMS on Portal Ciudadano (Alta) with severity Alta.
-- 6811: HGP sync (F1FU) with Encomienda set.
INSERT INTO SDK_INCIDENT VALUES (6807, 'Petición en curso', 'Comprobaciones', 'ucontacto@pelvovio.es', NULL, 1, 2, 101, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENT VALUES (6808, 'Parada programada', 'Trabajo programado', 'ucontacto@pelvovio.es', NULL, 1, 2, 101, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENT VALUES (6809, 'Petición pendiente', 'Falta información', 'ucontacto@pelvovio.es', NULL, 1, 2, 101, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENT VALUES (6810, 'Portal caído', 'Escalado', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENT VALUES (6811, 'Petición con encomienda', 'Sincronizar con <i>HGP</i>', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'CEC', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6808, 'Texto Enviar SMS 1 Inicio', 'CADENA', 'Comienza la parada');
INSERT INTO SDK_INCIDENTFIELD VALUES (6808, 'Texto Enviar SMS 2 Final', 'CADENA', 'Termina la parada');
INSERT INTO SDK_INCIDENTFIELD VALUES (6808, 'Otros Móviles (Dígitos sin espacios y separados por ''-'')', 'CADENA', '611000001');
INSERT INTO SDK_INCIDENTFIELD VALUES (6809, 'Clasificaciónn Proveedor', 'LISTA', 'CPD');
INSERT INTO SDK_INCIDENTFIELD VALUES (6809, 'Clasificaciónn ProveedorAux', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6810, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6810, 'Severidad', 'LISTA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6810, 'SMS Enviado', 'CADENA', 'NO-Alta-Alta-1');
INSERT INTO SDK_INCIDENTFIELD VALUES (6811, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6811, 'Encomienda', 'CADENA', 'ENC-2026-014');

-- PESPO1_1 (6900-6999): the request comes from "Catálogo de peticiones - Clasificación" and
-- "... - Subclasificación", the component from the incident, the severity from its urgency.
-- 6900: F1T1 classification on Portal Ciudadano of "Restauración de copia" (Alta, Petición, BBD-02:
-- 8 working hours, 60 min, 6 h).
-- 6901: F1T1 with no component chosen.
INSERT INTO SDK_INCIDENT VALUES (6900, 'Restaurar copia', 'Restauración', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENT VALUES (6901, 'Petición sin componente', 'Sin componente', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6900, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6900, 'Catálogo de peticiones - Clasificación', 'LISTA', 'Gestión de las Bases de Datos');
INSERT INTO SDK_INCIDENTFIELD VALUES (6900, 'Catálogo de peticiones - Subclasificación', 'LISTA', 'Restauración de copia');
INSERT INTO SDK_INCIDENTFIELD VALUES (6900, 'Código Interno Componente de Servicio', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6900, 'Encomienda', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6900, 'Criticidad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6900, 'Prioridad', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6900, 'Categoría de petición', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6900, 'Código Petición', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6900, 'Fecha Resolucion', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6900, 'Tiempo Respuesta Proveedor (min)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6900, 'Tiempo Resolución Proveedor (horas)', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6901, 'Componentes del Servicio', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6901, 'Catálogo de peticiones - Subclasificación', 'LISTA', 'Restauración de copia');
INSERT INTO SDK_INCIDENTFIELD VALUES (6901, 'Fecha Resolucion', 'CADENA', NULL);

-- 6902: F1T1 save on Portal Ciudadano with the classified values; its users ucomp and ucontacto
-- (the contact) are offered as affected users, only ucomp is added.
INSERT INTO SDK_INCIDENT VALUES (6902, 'Copia clasificada', 'Restauración', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6902, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6902, 'Catálogo de peticiones - Clasificación', 'LISTA', 'Gestión de las Bases de Datos');
INSERT INTO SDK_INCIDENTFIELD VALUES (6902, 'Catálogo de peticiones - Subclasificación', 'LISTA', 'Restauración de copia');
INSERT INTO SDK_INCIDENTFIELD VALUES (6902, 'Código Interno Componente de Servicio', 'CADENA', 'PCIU-01');
INSERT INTO SDK_INCIDENTFIELD VALUES (6902, 'Criticidad', 'CADENA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6902, 'Prioridad', 'CADENA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6902, 'Categoría de petición', 'CADENA', 'Petición');

-- 6903: supplier task (FFT1, FGT1, FIT3, FKT3): 6 supplier hours, no supplier date yet.
INSERT INTO SDK_INCIDENT VALUES (6903, 'Copia al proveedor', 'Pasa al proveedor', 'ucontacto@pelvovio.es', NULL, 1, 2, 101, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6903, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6903, 'Catálogo de peticiones - Clasificación', 'LISTA', 'Gestión de las Bases de Datos');
INSERT INTO SDK_INCIDENTFIELD VALUES (6903, 'Catálogo de peticiones - Subclasificación', 'LISTA', 'Restauración de copia');
INSERT INTO SDK_INCIDENTFIELD VALUES (6903, 'Prioridad', 'CADENA', 'Alta');
INSERT INTO SDK_INCIDENTFIELD VALUES (6903, 'Clasificación Proveedor', 'LISTA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6903, 'Categoría de petición', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6903, 'Código Petición', 'CADENA', NULL);
INSERT INTO SDK_INCIDENTFIELD VALUES (6903, 'Tiempo Resolución Proveedor (horas)', 'CADENA', '6');
INSERT INTO SDK_INCIDENTFIELD VALUES (6903, 'Fecha Resolución Proveedor', 'CADENA', NULL);

-- 6904: transition checks on Portal Ciudadano (the tests pass every value the checks read).
-- 6905: postTransaction: date stamp (F9FG), pending mail (F1F2).
-- 6906: escalation SMS on Portal Ciudadano (Alta) with urgency Alta.
-- 6907: HGP sync (F1FU) with Encomienda set.
INSERT INTO SDK_INCIDENT VALUES (6904, 'Petición a resolver', 'Comprobaciones', 'ucontacto@pelvovio.es', NULL, 1, 2, 101, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENT VALUES (6905, 'Petición pendiente', 'Falta información', 'ucontacto@pelvovio.es', NULL, 1, 2, 101, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Media');
INSERT INTO SDK_INCIDENT VALUES (6906, 'Copia urgente', 'Escalado', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'Consejería de Igualdad', 'Alta');
INSERT INTO SDK_INCIDENT VALUES (6907, 'Copia con encomienda', 'Sincronizar con HGP', 'ucontacto@pelvovio.es', NULL, 1, 2, 100, TIMESTAMP '2027-03-01 09:00:00', 'SANDETEL', 'Media');
INSERT INTO SDK_INCIDENTFIELD VALUES (6904, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6906, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6906, 'SMS Enviado', 'CADENA', 'NO-Alta-Alta-1');
INSERT INTO SDK_INCIDENTFIELD VALUES (6907, 'Componentes del Servicio', 'LISTA', 'Portal Ciudadano');
INSERT INTO SDK_INCIDENTFIELD VALUES (6907, 'Encomienda', 'CADENA', 'ENC-2026-014');
