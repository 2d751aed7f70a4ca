-- Tablas propias de los filtros por fase y grupo (Metodos, DataTaskExternalPlus.Filtrado).
-- CRITERIOS: un criterio por tipo de incidencia (ID_TIPO_INCI = version del servicio);
-- DES_CRITERIO lista los nombres de campo, cada uno terminado en '@@'; COLUMNAS cuenta cuantos.
CREATE TABLE CRITERIOS (
  ID_TIPO_CRITERIO NUMBER(19) PRIMARY KEY,
  ID_TIPO_INCI VARCHAR2(20),
  DES_TIPO_INCI VARCHAR2(200),
  DES_CRITERIO VARCHAR2(4000),
  COLUMNAS VARCHAR2(10),
  DECISION CHAR(1),
  IND_BAJA CHAR(1)
);
-- VALORES: los valores de cada campo del criterio en el mismo orden, cada uno terminado en '@@'.
CREATE TABLE VALORES (
  ID_VALOR NUMBER(19) PRIMARY KEY,
  ID_TIPO_CRITERIO NUMBER(19),
  VALOR VARCHAR2(4000),
  IND_BAJA CHAR(1)
);
