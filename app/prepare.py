"""Links the sources to compile into TARGET/sources: every file under ../src/main/java and
../stubs less the first-commit files still left out because they do not compile yet (left-out.txt,
paths below src/main/java). Then compiles the app's resources with those of the library AARs by Debian's aapt.

Writes the R classes (the app's and one per library package) into TARGET/generated-sources/r,
the resource APK into TARGET/resources.ap_, and the file by which Robolectric finds them.
Debian's aapt (Android 10) refuses some things in current AAR resources, so a copy of the AAR
res folders is rewritten first (see ../../shared/android-build-notes.md)."""
import glob, os, re, shutil, subprocess, sys

basedir, target = sys.argv[1], sys.argv[2]
root = os.path.dirname(os.path.abspath(basedir))
manifest = os.path.join(root, "src/main/AndroidManifest.xml")
aars = sorted(glob.glob(os.path.join(root, "libs/target/aars/*")))
res_copy = os.path.join(target, "aar-res")
gen = os.path.join(target, "generated-sources/r")
apk = os.path.join(target, "resources.ap_")
LSTAR = 0x01010647

sources = os.path.join(target, "sources")
shutil.rmtree(sources, ignore_errors=True)
left_out = {l.strip() for l in open(os.path.join(basedir, "left-out.txt")) if l.strip() and not l.startswith("#")}
for tree in (os.path.join(root, "src/main/java"), os.path.join(root, "stubs")):
    for folder, _, names in os.walk(tree):
        for name in names:
            rel = os.path.relpath(os.path.join(folder, name), tree)
            if name.endswith((".java", ".kt")) and rel not in left_out:
                os.makedirs(os.path.join(sources, os.path.dirname(rel)), exist_ok=True)
                os.symlink(os.path.join(folder, name), os.path.join(sources, rel))

macros = {}
for aar in aars:
    for f in glob.glob(os.path.join(aar, "res/values*/*.xml")):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding="utf-8").read()):
            macros[name] = value


def rewrite(path, folder):
    text = open(path, encoding="utf-8").read()
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", text)
    text = re.sub(r"@macro/([A-Za-z0-9_]+)", lambda m: macros[m.group(1)], text)
    text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
    text = re.sub(r'<attr name="android:lStar"\s*/>', "", text)
    if folder.startswith("values"):
        text = re.sub(r"<id (name=\"[^\"]+\")\s*/>", r'<item type="id" \1/>', text)
        text = re.sub(r"<id (name=\"[^\"]+\")\s*>\s*</id>", r'<item type="id" \1/>', text)
        text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", text)
        text = re.sub(r'<attr (name="android:[^"]+") format="[^"]*"', r"<attr \1", text)
        text = re.sub(r'<dimen (name="[^"]+")>([0-9.]+%)</dimen>', r'<item \1 type="dimen" format="fraction">\2</item>', text)
    if folder.startswith("layout"):
        text = text.replace('"@id/', '"@+id/')
    open(path, "w", encoding="utf-8").write(text)


shutil.rmtree(res_copy, ignore_errors=True)
packages, res_dirs = [], []
for aar in aars:
    name = os.path.basename(aar)
    rtxt = os.path.join(aar, "R.txt")
    if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
        packages.append(re.search(r'package="([^"]+)"', open(os.path.join(aar, "AndroidManifest.xml")).read()).group(1))
    if not os.path.isdir(os.path.join(aar, "res")):
        continue
    dest = os.path.join(res_copy, name)
    for folder in os.listdir(os.path.join(aar, "res")):
        version = re.search(r"-v(\d+)$", folder)
        if version and int(version.group(1)) >= 30:
            continue
        shutil.copytree(os.path.join(aar, "res", folder), os.path.join(dest, folder))
        for f in glob.glob(os.path.join(dest, folder, "*.xml")):
            rewrite(f, folder)
    res_dirs.append(dest)

shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
       "-S", os.path.join(root, "src/main/res")]
for d in res_dirs:
    cmd += ["-S", d]
cmd += ["-A", os.path.join(root, "src/main/assets")] if os.path.isdir(os.path.join(root, "src/main/assets")) else []
cmd += ["-I", "/usr/share/android-framework-res/framework-res.apk", "-J", gen,
        "--extra-packages", ":".join(sorted(set(packages))), "-F", apk]
subprocess.run(cmd, check=True)

# android:lStar was dropped for aapt; the compiled libraries still read its styleable index.
for rjava in glob.glob(os.path.join(gen, "**/R.java"), recursive=True):
    text = open(rjava, encoding="utf-8").read()
    m = re.search(r"(public static final int\[\] ColorStateListItem = \{)([^}]*)\}", text)
    if not m:
        continue
    ids = [int(x.strip(), 16) for x in m.group(2).split(",") if x.strip()]
    at = sum(1 for x in ids if x < LSTAR)
    ids.insert(at, LSTAR)
    text = text[:m.start()] + m.group(1) + ", ".join("0x%08x" % x for x in ids) + "}" + text[m.end():]
    text = re.sub(r"public static final int ColorStateListItem_(\w+)\s*=\s*(\d+);",
                  lambda f: "public static final int ColorStateListItem_%s = %d;" % (f.group(1), int(f.group(2)) + (int(f.group(2)) >= at)),
                  text)
    text = text.replace("public static final int ColorStateListItem_alpha",
                        "public static final int ColorStateListItem_android_lStar = %d;\n        public static final int ColorStateListItem_alpha" % at, 1)
    open(rjava, "w", encoding="utf-8").write(text)

config = os.path.join(target, "test-classes/com/android/tools/test_config.properties")
os.makedirs(os.path.dirname(config), exist_ok=True)
with open(config, "w") as f:
    f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.benben.tuopeng.rocket\n" % (apk, manifest))

# The native stand-ins of stubs/native (libraries the app loads by System.loadLibrary), built for
# this machine into TARGET/native, which the tests' java.library.path names.
native = os.path.join(target, "native")
os.makedirs(native, exist_ok=True)
java_home = os.path.dirname(os.path.dirname(os.path.realpath(shutil.which("javac"))))
for c in glob.glob(os.path.join(root, "stubs/native/*.c")):
    name = "lib" + os.path.basename(c)[:-2].replace("_", "-") + ".so"
    subprocess.run(["cc", "-shared", "-fPIC", "-O2", "-I", os.path.join(java_home, "include"),
                    "-I", os.path.join(java_home, "include/linux"), "-o", os.path.join(native, name), c], check=True)
