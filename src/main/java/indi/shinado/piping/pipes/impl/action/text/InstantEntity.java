package indi.shinado.piping.pipes.impl.action.text;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * An instant run: a pipe script run on typed text without a search (e.g. a website search), or,
 * when its executable is a directory path, a folder watched for new files.
 */
@Table(name = "InstantEntity")
public class InstantEntity extends Model implements Serializable {

  @Column(name = "executable")
  public String executable;

  @Column(name = "name")
  public String name;

  @Column(name = "description")
  public String desc;

  /**
   * InstantRunFactory sorts the entries by this column.
   */
  @Column(name = "cIndex")
  public int index;

  public InstantEntity() {
  }

  public InstantEntity(String executable, String name, String desc) {
    this.executable = executable;
    this.name = name;
    this.desc = desc;
  }

  /** Stores the new place of a saved entry. */
  public void updateIndex() {
    // Only an entry that was already stored is saved again; a new entry stays unstored.
    if (getId() != null) save();
  }

  @Override
  public boolean equals(Object o) {
    // Entries are equal when their executables match. An entry with a null executable equals
    // nothing, not even itself.
    return o instanceof InstantEntity && executable != null && executable.equals(((InstantEntity) o).executable);
  }

  @Override
  public int hashCode() {
    return executable == null ? 0 : executable.hashCode();
  }
}
