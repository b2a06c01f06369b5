"""Unpacks every AAR in TARGET/aar-files into TARGET/aars/<name>/ and merges the classes of its
classes.jar and libs/*.jar into TARGET/classes, the class folder the app depends on."""
import io, os, sys, zipfile

target = sys.argv[1]
classes = os.path.join(target, "classes")
for name in sorted(os.listdir(os.path.join(target, "aar-files"))):
    if not name.endswith(".aar"):
        continue
    out = os.path.join(target, "aars", name[:-4])
    with zipfile.ZipFile(os.path.join(target, "aar-files", name)) as aar:
        aar.extractall(out)
        for entry in aar.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                with zipfile.ZipFile(io.BytesIO(aar.read(entry))) as jar:
                    for member in jar.namelist():
                        if not member.endswith("/"):
                            jar.extract(member, classes)
