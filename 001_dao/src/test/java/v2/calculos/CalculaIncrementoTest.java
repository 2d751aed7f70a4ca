package v2.calculos;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import org.junit.jupiter.api.Test;

class CalculaIncrementoTest {

	// 2027-01-11 es lunes; 2027-01-15 viernes; 2027-01-16 sábado.
	private static Date fecha(String texto) {
		return Date.from(LocalDateTime.parse(texto).atZone(ZoneId.systemDefault()).toInstant());
	}

	@Test
	void doceXCincoCuentaSoloHorasLaborables() {
		// de noche: 2 h el lunes y 2 h el martes desde las 08:00
		assertEquals(fecha("2027-01-12T10:00"), CalculaIncremento.calculaIncremento(fecha("2027-01-11T18:00"), 4, "12x5"));
		// fin de semana: media hora el viernes, dos y media el lunes
		assertEquals(fecha("2027-01-18T10:30"), CalculaIncremento.calculaIncremento(fecha("2027-01-15T19:30"), 3, "12x5"));
		// inicio en sábado, horario desconocido (cuenta como 12x5): 12 h el lunes y 2 h el martes
		assertEquals(fecha("2027-01-19T10:00"), CalculaIncremento.calculaIncremento(fecha("2027-01-16T11:00"), 14, null));
		// antes de la apertura empieza a las 08:00
		assertEquals(fecha("2027-01-11T09:00"), CalculaIncremento.calculaIncremento(fecha("2027-01-11T06:00"), 1, "12x5"));
	}

	@Test
	void veinticuatroXSieteSumaHorasDeReloj() {
		assertEquals(fecha("2027-01-16T02:00"), CalculaIncremento.calculaIncremento(fecha("2027-01-15T22:00"), 4, "24x7"));
	}
}
