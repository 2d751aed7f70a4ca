/*
 * Mutable holder for one component's descriptive data, kept entirely as String fields with no
 * validation or formatting. Callers build it either empty and filled through setters, or partly
 * through the eight-argument constructor and then completed with setters.
 */
package componente.dao;

public class Componente {
    private String crija;
    private String nombre;
    private String descripcion;
    private String direccion;
    private String personaContacto;
    private String criticidad;
    private String horario;
    private String telefonos;
    /**
     * Held separately from telefonos; setting one never changes the other.
     */
    private String telefonosVigilancia;

    public String getTelefonosVigilancia() {
        return telefonosVigilancia;
    }

    public void setTelefonosVigilancia(String telefonosVigilancia) {
        this.telefonosVigilancia = telefonosVigilancia;
    }

    public String getTelefonos() {
        return telefonos;
    }

    public void setTelefonos(String telefonos) {
        this.telefonos = telefonos;
    }

    /**
     * Leaves every field null; callers must fill the fields they need through the setters.
     */
    public Componente() {}

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getCrija() {
        return crija;
    }

    public void setCrija(String crija) {
        this.crija = crija;
    }

    /**
     * The argument order puts nombre before crija, the reverse of the field order, so positional
     * calls must follow this signature. Only six fields are set here; direccion, telefonos and
     * telefonosVigilancia stay null until their setters are called.
     */
    public Componente(String nombre, String crija, String descripcion, String personaContacto, String telefono, String hostname, String horario, String criticidad) {
        super();
        this.nombre = nombre;
        this.crija = crija;
        this.descripcion = descripcion;
        this.personaContacto = personaContacto;
        this.horario = horario;
        this.criticidad = criticidad;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getPersonaContacto() {
        return personaContacto;
    }

    public void setPersonaContacto(String personaContacto) {
        this.personaContacto = personaContacto;
    }

    public String getCriticidad() {
        return criticidad;
    }

    public void setCriticidad(String criticidad) {
        this.criticidad = criticidad;
    }

    public String getHorario() {
        return horario;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }
}
